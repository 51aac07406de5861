package de.belvotia.chorus.dtool.util;

import java.util.ArrayList;

/** XML element with attributes and child elements, written out by <code>toString()</code>. */
public class XMLElement {
    private String name;
    /** Attributes as written, each with a leading space, in the order they were added. */
    private StringBuilder attributes;
    private ArrayList<XMLElement> children;

    public XMLElement(String name) {
	this.name = name;
	attributes = new StringBuilder();
	children = new ArrayList<XMLElement> ();
    }

    /** Adds an attribute; the value is escaped for a double-quoted attribute. */
    public void add(String attribute, String value) {
	// "&" goes first, so the ampersands of the other replacements are not escaped again.
	String escaped = value.replace("&", "&amp;").replace("<", "&lt;")
	    .replace(">", "&gt;").replace("\"", "&quot;");
	attributes.append(" " + attribute + "=\"" + escaped + "\"");
    }

    /** Adds a child element after the children added so far. */
    public void add(XMLElement child) {
	children.add(child);
    }

    /** Returns the element as XML, e.g. <code>&lt;word id="1" /&gt;</code> for an element without children. */
    public String toString() {
	if (children.isEmpty()) {
	    return "<" + name + attributes + " />";
	}
	StringBuilder xml = new StringBuilder("<" + name + attributes + ">");
	for (XMLElement child : children) {
	    xml.append(child);
	}
	xml.append("</" + name + ">");
	return xml.toString();
    }
}
