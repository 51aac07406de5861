/*
 * Builds dependency trees from XML in which t elements carry the words and nt elements carry
 * labelled edge elements. startElement gathers per-graph state: the terminal nodes, a map from
 * nonterminal to terminal ids, and the raw edges. When a graph closes, endElement may skip
 * held-out sentences; otherwise construct links the nodes and checks the result. Well-formed
 * sentences go to process, and the others are reported through malformed and dropped.
 */
package de.belvotia.chorus.dtool.readers;

import de.belvotia.chorus.dtool.Node;
import de.belvotia.chorus.dtool.NodeOperationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DDTXMLHandler extends XMLHandler {

    /**
     * Holds an edge between two nonterminal ids, which construct later resolves to terminal nodes.
     * Edge keeps Object's equals and hashCode, so the HashSet keeps every edge element, repeated
     * ones included, and returns them in no particular order.
     */
    private class Edge {

        public String sourceId;
        public String targetId;
        public String label;

        public Edge(String theSource, String theTarget, String theLabel) {
            sourceId = theSource;
            targetId = theTarget;
            label = theLabel;
        }
    }

    /**
     * By default held-out sentences are skipped and punctuation is kept.
     */
    private boolean optionTrainingData = true;
    private boolean optionRemovePunctuation = false;

    /**
     * Partition size: sentences are split into blocks of PR_BLOCKSIZE by
     * their numeric ID
     */
    private static final int PR_BLOCKSIZE = 10;
    /**
     * Residue of the sentence ID within a block that marks validation data
     */
    private static final int PR_VALIDATION = PR_BLOCKSIZE - 1;
    /**
     * Residue of the sentence ID within a block that marks testing data
     */
    private static final int PR_TESTING = 0;
    
    /**
     * This per-graph state is replaced at each graph start tag. sentenceId stays as set by the
     * enclosing s element.
     */
    private HashSet<Edge> edges;
    private ArrayList<Node> nodes;
    private String nonterminalId;
    private HashMap<String, String> nonterminalId2terminalId;
    private String rootId;
    private String sentenceId;
    private HashMap<String, Node> terminalId2node;

    public void optionTrainingData(boolean theValue) {
        optionTrainingData = theValue;
    }

    public void optionRemovePunctuation(boolean theValue) {
        optionRemovePunctuation = theValue;
    }

    /**
     * Resolves a nonterminal id to its terminal node through two lookups, and yields null if
     * either lookup misses.
     */
    private Node nonterminalId2Node(String theId) {
        String lTerminalId = nonterminalId2terminalId.get(theId);

        return terminalId2node.get(lTerminalId);
    }

    public void startElement(String namespaceURI, String theLocalName, String theQualifiedName, Attributes theAttributes) throws SAXException {
        if (theQualifiedName.equals("s")) {
            // Drops the first character of the id, so s123 is kept as 123. When optionTrainingData
            // is on, the rest must parse as an integer.
            sentenceId = requireAttribute(theAttributes, "id").substring(1);
        } else if (theQualifiedName.equals("graph")) {
            edges = new HashSet<Edge>();

            nodes = new ArrayList<Node>();
            nonterminalId2terminalId = new HashMap<String, String>();
            rootId = requireAttribute(theAttributes, "root");
            terminalId2node = new HashMap<String, Node>();
        } else if (theQualifiedName.equals("t")) {
            String lTerminalId = requireAttribute(theAttributes, "id");
            Node lNode = new Node();

            lNode.setProperty("id", lTerminalId);
            lNode.setProperty("word", requireAttribute(theAttributes, "word"));
            lNode.setProperty("pos", requireAttribute(theAttributes, "cat"));
            terminalId2node.put(lTerminalId, lNode);
            nodes.add(lNode);
        } else if (theQualifiedName.equals("nt")) {
            // Edge elements that follow belong to this nonterminal until the next nt element.
            nonterminalId = requireAttribute(theAttributes, "id");
        } else if (theQualifiedName.equals("edge")) {
            String lEndpointId = requireAttribute(theAttributes, "idref");
            String lLabel = requireAttribute(theAttributes, "label");

            if (lLabel.equals("--")) {
                // terminal edge, connects nonterminal node to terminal node
                nonterminalId2terminalId.put(nonterminalId, lEndpointId);
            } else {
                // "real" edge, connects two nonterminal nodes
                edges.add(new Edge(nonterminalId, lEndpointId, lLabel));
            }
        }
    }

    public void endElement(String namespaceURI, String theLocalName, String theQualifiedName) throws SAXException {
        if (theQualifiedName.equals("graph")) {
            if (optionTrainingData) {
                // With a block size of 10, ids ending in 9 (validation) or 0 (testing) are
                // skipped: 129 and 120 are dropped, while 123 is kept.
                int cat = Integer.parseInt(sentenceId) % PR_BLOCKSIZE;
                if( (cat == PR_VALIDATION) || (cat == PR_TESTING) ) {
                    return;
                }
            }
                
            boolean lConstructionOK = construct();

            if (lConstructionOK) {
                process(sentenceId, nodes);
            } else {
                String lMessage = "sentence is not well-formed, skipping";
                malformed(sentenceId, lMessage);
            }
        }
    }
    
    private boolean construct() throws SAXException {
        boolean lWellFormed = true;
        
        // Each target takes one governor. The first edge visited wins, and HashSet order decides
        // which of two competing edges is visited first.
        for (Edge lEdge : edges) {
            Node lSource = nonterminalId2Node(lEdge.sourceId);
            Node lTarget = nonterminalId2Node(lEdge.targetId);
            String lLabel = lEdge.label;
            
            if (! lTarget.isRoot()) {
                Node lCurrentSource = lTarget.getParent();
                String lCurrentLabel = lTarget.getProperty("type");
                
                // An exact repeat of the existing edge is only reported. Any other edge to a node
                // that already has a governor makes the sentence ill-formed.
                if ((lCurrentSource == lSource) && lCurrentLabel.equals(lLabel)) {
                    String lMessage = "duplicate edge for node " + lEdge.targetId;
                    malformed(sentenceId, lMessage);
                } else {
                    String lMessage = "second governor for node " + lEdge.targetId;
                    
                    malformed(sentenceId, lMessage);
                    lWellFormed = false;
                }
                continue;
            }
            // The type is set before the punctuation check. So with optionRemovePunctuation a pnct
            // node keeps its label but stays unattached, and the filter below removes it.
            lTarget.setProperty("type", lLabel);
            if (optionRemovePunctuation && lLabel.equals("pnct")) {
                continue;
            }
            try {
                lSource.addChild(lTarget);
            } catch( NodeOperationException lException ) {
                String lMessage = "node operation exception";
                
                malformed(sentenceId, lMessage);
                lWellFormed = false;
            }
        }
        
        // A punctuation node may only be removed if nothing hangs below it. A non-leaf one fails
        // the sentence, although it is still dropped from the list.
        if (optionRemovePunctuation) {
            ArrayList<Node> nodesWithoutPunctuation = new ArrayList<Node>();

            for (Node lNode : nodes) {
                String ntype = "?";

                if (lNode.propertyIsSet("type")) {
                    ntype = lNode.getProperty("type");

                    if (ntype.equals("pnct")) {
                        if (!lNode.isLeaf()) {
                            String nid = lNode.getProperty("id");
                            String lMessage = "punctuation is non-leaf: " + nid;

                            malformed(sentenceId, lMessage);
                            lWellFormed = false;
                        }
                    } else // keep node
                    {
                        nodesWithoutPunctuation.add(lNode);
                    }
                } else {
                    // no "type" property = not a DDT tree node, keep it
                    nodesWithoutPunctuation.add(lNode);
                }
            }
            nodes = nodesWithoutPunctuation;
        }
        
        // Every remaining node without a parent, other than the node behind the graph's root
        // attribute, counts as an extra root and fails the sentence.
        Node lRoot = nonterminalId2Node(rootId);

        for( Node lNode : nodes ) {
            if( lNode.isRoot() && (lNode != lRoot) ) {
                String lId = lNode.getProperty("id");
                String lMessage = "additional root node: " + lId;
                    
                malformed(sentenceId, lMessage);
                lWellFormed = false;
            }
        }
        return lWellFormed;
    }
}
