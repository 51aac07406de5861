package de.belvotia.chorus.dtool.processors;

import de.belvotia.chorus.dtool.Drawing;
import de.belvotia.chorus.dtool.Node;

/**
 * Emits XML descriptions for drawings in the D-XML file format.
 * For each drawing, we emit an XML element of the form
 * <pre>
 * <drawing id="foo345">
 *   <nodes>
 *     <node id="n0" label="..." />
 *     ...
 *   </nodes>
 *   <edges>
 *     <edge>
 *       <source refid="n0" />
 *       <target refid="n1" />
 *     </edge>
 *     ...
 *   </edges>
 * </drawing>
 * </pre>
 * In order for this to work, the drawing to be emitted has to have an ID property.
 * Each of its nodes must also have an ID property.
 */
public class DXMLEmitter extends DefaultEmitter {

	public DXMLEmitter() {
	}
	
	// escapes a value for use inside a double-quoted XML attribute
	private static String escape(String value) {
		if (value == null) {
			// Concatenating null writes the text "null" into the attribute.
			return null;
		}
		// "&" must be replaced first, or the ampersands introduced by the later replacements would
		// be escaped again.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	@Override
	public void process(Drawing drawing) throws ProcessingException {
		// Checked before anything is written, so a drawing or node without an ID produces no
		// output.
		if (!drawing.propertyIsSet("id")) {
			throw new ProcessingException("drawing lacks ID property");
		}
		for (Node node : drawing.nodes()) {
			if (!node.propertyIsSet("id")) {
				throw new ProcessingException("node lacks ID property");
			}
		}
		
		emit("<drawing id=\"" + escape(drawing.getProperty("id")) + "\">");
		
		// emit the nodes
		emit("<nodes>");
		
		for (Node node : drawing.nodes()) {
			emit("<node");
			
			// emit all the properties as attributes
			for (String prop : node.getProperties()) {
				emit(" " + prop + "=\"" + escape(node.getProperty(prop)) + "\"");
			}
			
			emit(" />");
		}
		
		emit("</nodes>");
		
		// emit the edges
		emit("<edges>");
		
		for (Node source : drawing.nodes()) {
			if (!source.propertyIsSet("id")) {
				throw new ProcessingException("source lacks ID property");
			}
			String sourceId = escape(source.getProperty("id"));
			
			// One edge per parent-child pair.
			for (Node target : source.children()) {
				if (!target.propertyIsSet("id")) {
					throw new ProcessingException("target lacks ID property");
				}
				
				String targetId = escape(target.getProperty("id"));
				
				emit("<edge>");
				emit("<source refid=\"" + sourceId + "\" />");
				emit("<target refid=\"" + targetId + "\" />");
				emit("</edge>");
			}
		}
		
		emit("</edges>");
		emit("</drawing>");
	}
	
}
