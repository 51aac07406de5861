/*
 * SAX callback that collects the chosen parse of one annotated tree into a map of SwigraTreeNode
 * objects keyed by node id. Nothing is recorded until a base-answer element of type FULL opens.
 * After that, extra-answer elements add annotator names and node elements marked chosen create
 * nodes. The chosen children element supplies the rule along with the child and head ids. Text
 * inside category, orth, base and f elements is written into the most recently created chosen
 * node.
 */
package parser;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import trees.SwigraTreeNode;

public class SwigraTreeHandler extends DefaultHandler {

	/**
	 * Set once a FULL base answer is seen and never reset. Parser builds a tree only when it is
	 * true.
	 */
	public boolean success = false;
	private boolean chosen = false;
	private boolean chosenChildren = false;
	/**
	 * These element flags are set in startElement and all cleared in endElement, so characters
	 * stores text only while one of them is open.
	 */
	private boolean cat = false;
	private boolean orth = false;
	private boolean base = false;
	private boolean pos = false;
	private boolean fs;
	private StringBuilder text = new StringBuilder();

	/**
	 * Feature named by the type attribute of the current f element.
	 */
	private Feature currF;
	private Integer currId;
	private SwigraTreeNode currNode;

	private Map<Integer, SwigraTreeNode> nodes = new HashMap<Integer, SwigraTreeNode>();
	private List<String> annotators = new LinkedList<String>();
	public Map<Integer, SwigraTreeNode> getNodes() { return nodes; }
	public List<String> getAnnotators() { return annotators; }

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		// Until this element appears every start tag returns early, so earlier answers and their
		// nodes are ignored.
		if (qName.contentEquals("base-answer") && attrs.getValue("type").contentEquals("FULL")) {
			success = true;
		} else {
			if (!success) {
				return;
			}
			if (qName.contentEquals("extra-answer")) {
				annotators.add(attrs.getValue("username"));
			} else if (qName.contentEquals("node")) {
				currId = Integer.parseInt(attrs.getValue("nid"));
				// An unchosen node still updates currId but leaves chosen false, so its text is
				// not stored.
				if (attrs.getValue("chosen").contentEquals("true")) {
					chosen = true;
					currNode = new SwigraTreeNode();
					currNode.id = currId;
					nodes.put(currId, currNode);
				}
			} else if (qName.contentEquals("children")) {
				// Only the presence of a chosen attribute matters, not its value. It picks the
				// derivation whose child elements are recorded.
				chosenChildren = attrs.getType("chosen") != null;
				if (chosenChildren) {
					currNode.rule = attrs.getValue("rule");
				}
			} else if (qName.contentEquals("child")) {
				if (chosenChildren) {
					Integer childId = Integer
							.parseInt(attrs.getValue("nid"));
					currNode.addChild( childId);
					if (attrs.getValue("head").contentEquals("true")) {
						currNode.headChildren.add(childId);
					}
				}
			}
		}
		// Text collection restarts at every start tag, so characters sees only the current
		// element's text.
		text.setLength(0);
		cat = qName.contentEquals("category");
		orth = qName.contentEquals("orth");
		base = qName.contentEquals("base");
		// An f element of type tag sets both pos and fs.
		pos = qName.contentEquals("f") && attrs.getValue("type").contentEquals("tag");
		fs = qName.contentEquals("f");
		if (fs) {
			currF = Feature.makeFeature(attrs.getValue("type"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Leaving a node stops further text or child ids from being attached to it.
		if (qName.contentEquals("node")) {
			chosen = false;
			chosenChildren = false;
		}

		cat = false;
		orth = false;
		base = false;
		pos = false;
		fs = false;
	}

	/**
	 * An element's text may arrive in several callbacks, so each call stores the text collected
	 * since the element's start tag.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		text.append(ch, start, length);
		String value = text.toString();
		if (cat && chosen) {
			currNode.tag = SwigraTag.makeTag(value);
		}
		if (orth && chosen) {
			currNode.orth = value;
		}
		if (base && chosen) {
			currNode.base = value;
		}
		if (pos && chosen) {
			currNode.pos = value;
		}
		if (fs && chosen) {
			// A bare "_" is dropped as an unset feature, except for REKCJA, where it is kept. A
			// NEG value of "nie(_)" is stored as "nie".
			if (currF == Feature.REKCJA && value.contentEquals("_")) {
				currNode.fs.put(currF, "_");
			} else if (currF == Feature.NEG && value.contentEquals("nie(_)")) {
				currNode.fs.put(currF, "nie");
			} else if(!value.contentEquals("_")) {
				currNode.fs.put(currF, value);
			}
		}
	}
}
