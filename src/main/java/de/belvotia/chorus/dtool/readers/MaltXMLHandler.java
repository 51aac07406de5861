/*
 * Reads sentence elements whose word elements each name their head by id, and passes each sentence
 * on as linked nodes. startElement creates one node per word and keeps its head id in a temporary
 * headId property. When the sentence closes, endElement links each node under its head and then
 * calls process. The malformed helpers here throw a SAXException wrapping MalformedInputException,
 * which ends the parse.
 */
package de.belvotia.chorus.dtool.readers;

import de.belvotia.chorus.dtool.Node;
import de.belvotia.chorus.dtool.NodeOperationException;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MaltXMLHandler extends XMLHandler {
  /**
   * This per-sentence state is replaced at every sentence start tag.
   */
  private HashMap<String, Node> id2node;
  private ArrayList<Node> nodeList;
  private String sentenceId;

  /*
   * "sanitize" field values that are names of entities, e.g. "&GT;"
   *
   */
  private String sanitize(String original) {
    // A missing attribute becomes NONE. A lone & is returned unchanged because its first and last
    // character are the same, and the empty string stays empty.
    if (original == null) {
      return "NONE";
    } else {
      int length = original.length();
      String first = original.substring(0, Math.min(1, length));
      String last  = original.substring(Math.max(0, length - 1));

      // if value is a named entity, enclose in brackets
      if (first.equals("&") && last.equals(";")) {
        // E.g. "&GT;" becomes "[GT]".
        return "[" + original.substring(1, length - 1) + "]";
      } else {
	return original;
      }
    }
  }
  /*
   * Macros to produce comprehensible error messages
   */
  private void malformedSentence(String message) throws SAXException {
    String msg = "";

    msg = msg.concat("malformed sentence:");
    msg = msg.concat(" " + message);
    if (sentenceId == null) {
      msg = msg.concat(" (before first sentence)");
    } else {
      msg = msg.concat(" (last sentence ID was " + sentenceId + ")");
    }
    MalformedInputException e = new MalformedInputException(msg);
    throw new SAXException(e);
  }

  private void malformedNode(String message, String nodeId)
      throws SAXException {
    String msg = "";

    msg = msg.concat("sentence " + sentenceId + ":");
    msg = msg.concat(" " + message);
    msg = msg.concat(" for node " + nodeId);
    MalformedInputException e = new MalformedInputException(msg);
    throw new SAXException(e);
  }

  private void malformedDrawing(String message) throws SAXException {
    String msg = "";

    msg = msg.concat("sentence " + sentenceId + ":");
    msg = msg.concat(" " + message);
    MalformedInputException e = new MalformedInputException(msg);
    throw new SAXException(e);
  }

  /*
   * all the action happens in startElement and endElement
   */

  public void startElement(String namespaceURI, String localName,
                           String qName, Attributes atts)
    throws SAXException {
      if (qName.equals("sentence")) {
        // reset the per-sentence variables
        id2node    = new HashMap<String, Node>();
        nodeList   = new ArrayList<Node>();
        sentenceId = atts.getValue("id");
        if (sentenceId == null) {
          malformedSentence("missing sentence ID");
        }
      } else if (qName.equals("word")) {
        String auxId = atts.getValue("id");
        if (auxId == null) {
          malformedDrawing("missing node ID");
        }
        Node node = new Node();
        node.setProperty("id", auxId);
        node.setProperty("word", sanitize(atts.getValue("form")));
        // deprel is stored as type, the property that PDFEmitter prints as the edge label.
        node.setProperty("type", sanitize(atts.getValue("deprel")));
        node.setProperty("pos", sanitize(atts.getValue("pos")));

        auxId = atts.getValue("head");
        if (auxId == null) {
          malformedNode("missing head ID", node.getProperty("id"));
        }
        node.setProperty("headId", auxId);

        // A repeated word id replaces the earlier map entry, but both nodes stay in nodeList, so
        // heads naming that id link to the later node.
        id2node.put(node.getProperty("id"), node);

        nodeList.add(node);
      }
    }

  public void endElement(String namespaceURI, String localName,
                         String qName) throws SAXException  {
      if (qName.equals("sentence")) {
        // Heads are resolved only when the sentence ends, so a word may name a head that appears
        // later in the sentence.
        for (Node node : nodeList) {
          String nodeId = node.getProperty("id");
          String headId = node.getProperty("headId");

          // headId is removed before linking, so it does not reach the processor.
          node.unsetProperty("headId");

          // head ID "0" marks a root node
          if (! headId.equals("0")) {
            // An unknown head throws through malformedNode before the lookup below is reached.
            if (! id2node.containsKey(headId)) {
              malformedNode("unknown head ID " + headId, nodeId);
            }
            try {
              Node headNode = id2node.get(headId);
              headNode.addChild(node);
            } catch (NodeOperationException e) {
              throw new SAXException(e);
            }
          }
        }
        process(sentenceId, nodeList);
      }
    }
}
