/*
 * Reads the XML in two phases: form elements under mdata fill a map from morph id to word, then LM
 * elements inside trees build one tree per sentence. A stack mirrors the LM nesting, and
 * topmostNode is the LM whose m.rf, afun and ord children are being read. The depth counter marks
 * where a sentence starts and ends. At the end of a sentence the nodes are sorted by ord and
 * passed to process under the outermost LM's id.
 */
package de.belvotia.chorus.dtool.readers;

import de.belvotia.chorus.dtool.Node;
import de.belvotia.chorus.dtool.NodeOperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PMLHandler extends XMLHandler {
    private String currentMorphId;
    private HashMap<String, String> morphId2word;
    private int depth = 0;
    private int length = 0;
    private ArrayList<Node> nodeList;
    private String sentenceId;
    private Stack<Node> stack;
    private Node topmostNode;
    private boolean trees = false;

    /**
     * Orders nodes by ascending position, which is set from ord.
     */
    private class PositionComparator implements Comparator<Node> {
        public PositionComparator() {}

        public int compare(Node n1, Node n2) {
            if (n1.getPosition() < n2.getPosition()) {
                return -1;
            } else if (n1.getPosition() > n2.getPosition()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Falls back to the reference itself when no form was recorded for it.
     */
    private String getWord(String morphId) {
        String word = morphId2word.get(morphId);

        return word != null ? word : morphId;
    }

    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        if (qName.equals("mdata")) {
            morphId2word = new HashMap<>();
        } else if (qName.equals("m")) {
            currentMorphId = atts.getValue("id");
        } else if (qName.equals("form")) {
            // Elements that carry text clear the buffer at their start, so requireCDATA sees only
            // the text gathered since then.
            resetCDATA();
        } else if (qName.equals("trees")) {
            trees = true;
        } else if (trees && qName.equals("LM")) {
            Node node = new Node();

            node.setProperty("id", requireAttribute(atts, "id"));
            // Depth 0 marks the outermost LM of a sentence, whose node supplies the sentence id.
            if (depth == 0) {
                // start of a new sentence
                stack    = new Stack<>();
                nodeList = new ArrayList<>();
            }
            stack.push(node);
            topmostNode = node;
            depth += 1;
        } else if (qName.equals("m.rf")) {
            resetCDATA();
        } else if (qName.equals("afun")) {
            resetCDATA();
        } else if (qName.equals("ord")) {
            resetCDATA();
        }
    }

    public void endElement(String namespaceURI, String localName,
            String qName) throws SAXException {
        if (qName.equals("form")) {
            // Keys get the m# prefix so that they match the m.rf references read later.
            morphId2word.put("m#" + currentMorphId, requireCDATA("form"));
        } else if (qName.equals("trees")) {
            trees = false;
        } else if (trees && qName.equals("LM")) {
            Node node = stack.pop();

            depth -= 1;
            // Depths are traced as follows: the outermost LM is at 1, its children at 2 and theirs
            // at 3. A node that closes back to depth 1 is not attached, so children of the
            // outermost LM become roots, while deeper nodes go under the LM on top of the stack.
            if (depth == 0) {
                // end of sentence
                Collections.sort(nodeList, new PositionComparator());
                // The outermost node is appended to nodeList only after process has run, so it is
                // not part of the drawing.
                process(node.getProperty("id"), nodeList);    
            } else  {
                // Restoring topmostNode lets any afun, ord or m.rf that follows a nested LM apply
                // to its parent.
                topmostNode = stack.peek();
                if (depth > 1) {
                    try {
                        topmostNode.addChild(node);
                    } catch (NodeOperationException e) {
                        throw new SAXException(e);
                    }
                }
            }
            nodeList.add(node);
        } else if (qName.equals("m.rf")) {
            String morphId = requireCDATA("m.rf");
            String word    = getWord(morphId);

            topmostNode.setProperty("word", word);
        } else if (qName.equals("afun")) {
            topmostNode.setProperty("type", requireCDATA("afun"));
        } else if (qName.equals("ord")) {
            topmostNode.setPosition(Integer.parseInt(requireCDATA("ord")));
        }
    }    
}
