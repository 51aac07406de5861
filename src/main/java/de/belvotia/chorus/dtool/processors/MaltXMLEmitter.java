/*
 * Converts the drawing into one sentence XML element, with one word child per node in drawing
 * order, and emits its string form. Each word carries id, form, an optional pos, deprel and head.
 */
package de.belvotia.chorus.dtool.processors;

import de.belvotia.chorus.dtool.Drawing;
import de.belvotia.chorus.dtool.Node;
import de.belvotia.chorus.dtool.util.XMLElement;

public class MaltXMLEmitter extends DefaultEmitter {

	@Override
	public void process(Drawing drawing) throws ProcessingException {
		// A missing ID on the drawing, or on any node, throws ProcessingException, and no output
		// is emitted.
		if (!drawing.propertyIsSet("id"))
			throw new ProcessingException("drawing lacks ID property");

		XMLElement sentence = new XMLElement("sentence");
		sentence.add("id", drawing.getProperty("id"));

		for (Node node : drawing.nodes()) {
			XMLElement word = new XMLElement("word");
			if (!node.propertyIsSet("id"))
				throw new ProcessingException("node lacks ID property");
			word.add("id", node.getProperty("id"));
			word.add("form", node.getProperty("word"));
			if (node.propertyIsSet("pos"))
				word.add("pos", node.getProperty("pos"));

			// The root points to head "0" with deprel ROOT. Other nodes take their "type" property
			// as deprel and their parent's ID as head.
			if (node.isRoot()) {
				word.add("deprel", "ROOT");
				word.add("head", "0");
			} else {
				word.add("deprel", node.getProperty("type"));
				word.add("head", node.getParent().getProperty("id"));
			}

			sentence.add(word);
		}

		emit(sentence.toString());
	}

}
