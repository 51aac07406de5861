package de.belvotia.chorus.dtool;

import de.belvotia.chorus.dtool.util.Interval;

/** One block of a node: the node together with one of its spans.
    The rank is the node's number of spans; a block of rank 0 stands
    for the node's own position.
  * @see BlockTreeTransducer
  */
public class Block {
    private Node node;
    private Interval span;
    private int rank;

    public Block(Node node, Interval span, int rank) {
	this.node = node;
	this.span = span;
	this.rank = rank;
    }

    public Node getNode() {
	return node;
    }

    public Interval getSpan() {
	return span;
    }

    public int getRank() {
	return rank;
    }
}
