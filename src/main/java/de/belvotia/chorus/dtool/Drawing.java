package de.belvotia.chorus.dtool;

import java.util.ArrayList;
import java.util.List;

/** Subclass of class <code>HasProperties</code>: a dependency tree (or forest)
    together with an order of its nodes, given by their positions.
  * @see Node
  * @see IntervalAnnotator
  */
public class Drawing extends HasProperties {
    /** Nodes of this drawing, in position order. */
    private ArrayList<Node> nodes;

    /** Gives the nodes the positions 0, 1, ... in list order. */
    public Drawing(List<Node> theNodes) {
	nodes = new ArrayList<Node> (theNodes);
	for (int i=0; i<nodes.size(); i++) {
	    nodes.get(i).setPosition(i);
	}
    }

    /** Returns the number of nodes. */
    public int size() {
	return nodes.size();
    }

    /** Returns the nodes in position order. */
    public Iterable<Node> nodes() {
	return nodes;
    }

    /** Returns the largest gap degree of any node, i.e. its number of spans less one. */
    public int gapDegree() {
	int degree = 0;
	for (Node n : nodes) {
	    if (n.isRoot()) {
		IntervalAnnotator annotator = new IntervalAnnotator(this, n);
		// The annotator collects the gap degree while it is traversed.
		while (annotator.hasNext()) {
		    annotator.next();
		}
		degree = Math.max(degree, annotator.gapDegree());
	    }
	}
	return degree;
    }

    /** Tests whether node w lies strictly between u and v and is not dominated by u. */
    private static boolean inGap(Node w, Node u, Node v) {
	return w != null && w.inBetween(u, v) && !u.dominates(w);
    }

    /** Returns the largest edge degree of any edge, i.e. the number of connected pieces
	formed by the nodes in the gap of the edge; 0 for a drawing without edges.
    */
    public int edgeDegree() {
	int degree = 0;
	for (Node v : nodes) {
	    if (!v.isRoot()) {
		Node u = v.getParent();
		int pieces = 0;
		// Each piece has exactly one node whose parent is not in the gap, so these nodes are
		// counted.
		for (Node w : nodes) {
		    if (inGap(w, u, v) && !inGap(w.getParent(), u, v)) {
			pieces++;
		    }
		}
		degree = Math.max(degree, pieces);
	    }
	}
	return degree;
    }

    /** Tests whether the edges {a,b} and {c,d} have four distinct ends and cross. */
    private static boolean crosses(Node a, Node b, Node c, Node d) {
	if (a == c || a == d || b == c || b == d) {
	    return false;
	}
	return c.inBetween(a, b) != d.inBetween(a, b);
    }

    /** Tests whether no two edges cross. */
    public boolean isPlanar() {
	for (Node v1 : nodes) {
	    for (Node v2 : nodes) {
		if (!v1.isRoot() && !v2.isRoot()
		    && crosses(v1.getParent(), v1, v2.getParent(), v2)) {
		    return false;
		}
	    }
	}
	return true;
    }

    /** Tests whether no node interleaves with a node disjoint from it. */
    public boolean isWellNested() {
	for (Node n : nodes) {
	    for (Node m : n.disjoint()) {
		if (n.interleavesWith(m)) {
		    return false;
		}
	    }
	}
	return true;
    }
}
