package de.belvotia.chorus.dtool;

import de.belvotia.chorus.dtool.util.Interval;
import de.belvotia.chorus.dtool.util.Pair;
import de.belvotia.chorus.dtool.util.StepIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Stack;

/** For a given <code>Node</code> of a given <code>Drawing</code>,
  * this class provides an iterator over all pairs (u,I), where u is a node of the subtree
  * rooted by the argument (visited in post-order), and I is an ordered list of intervals
  * such that the intervals cover the positions of the subtree rooted by u,
  * and each pair of intervals in I is separated by at least one position.
  * @see Node
  * @see Drawing
  */

public class IntervalAnnotator extends StepIterator<Pair<Node,ArrayList<Interval>>> {
    /** For internal use, this "special value"
	indicates that a value for an array position is yet 
	undefined. 
    */
    private final static int UNDEFINED = -1;
    /** Intervals of the current node and of the subtrees of its children. */
    private ArrayList<Interval> locals = null;
    /** For each position that is the minimum of an interval, the maximum
	of that interval; <code>UNDEFINED</code> for all other positions. */
    private int[] max;
    /** Iterator over all nodes of the drawing in post-order. */
    private Iterator<Node> nodes;
    /** Root of the considered drawing. */
    private Node root;
    /** Number of nodes in the considered drawing. */
    private int size;
    /** Holds the intervals of all visited subtrees, in post-order. */
    private Stack<ArrayList<Interval>> stack;
    /** Maximal gap-degree of all considered subtrees.*/
    private int gapDegree;
    /** If (during traversal of the tree) the gap degree statistic
        of <code>t = (V,E,&lt;)</code> should be terminated at a certain step, 
	the (yet minimal) degree of interest is set with this field. 
	Traversal stops as soon as <code>gapDegree</code> reaches
	<code>quitAtGapDegree</code>.
	To avoid termination, just set this field to <code>|V|</code> 
        which is an obvious upper bound.
    */
    private int quitAtGapDegree;


    /** Constructor creating a step iterator over all pairs (u,I). */
    public IntervalAnnotator(Drawing d, Node n) {
	nodes = n.postOrderIterator(); 
	root = n;
	size = d.size();
	stack = new Stack<ArrayList<Interval> > ();
	gapDegree = 0;
	// The gap degree is always smaller than the node count, so this default never stops the
	// traversal early.
	quitAtGapDegree = size;
	max = new int[size];

	for (int i=0; i<size; i++) {
	    max[i] = UNDEFINED;
	}

	// Computes the first pair now, so that the iterator already holds its first element when it is
	// handed out.
	step(); 
    }


    /** Sets the maximal gap degree of interest. */
    public void setQuitAtGapDegree(int k) {
	// The first pair was already computed by the constructor, so a new limit only takes effect
	// from the second step on.
	quitAtGapDegree = k;
    }

    /** For an internal node, this method
	collects all intervals of its subtrees.
    */
    private void initializeLocals(Node n) {		    
	int p = n.getPosition();
	int d = n.outDegree();

	locals = new ArrayList<Interval> ();
	locals.add(new Interval(p,p));		

	// Post-order pushes each child's intervals before the parent, so the top d entries belong to
	// exactly this node's children. They are sorted by position, so that the combined intervals
	// come out in order.
	for (int i=d; i>0; i--) {
	    ArrayList<Interval> subLocals = stack.pop(); 
	    for (Interval intv: subLocals) {
		locals.add(intv); 
	    }
	}	    
	Collections.sort(locals, new Comparator<Interval> () {
		public int compare(Interval I, Interval J) {
		    return I.min - J.min;
		}
	    });
    }

     
    // overridden protected methods

    /** Main method for traversing the iterator. */
    protected void step() {		

	// Once the limit is reached, the pair that reached it is still returned, and the next step
	// ends the iteration.
	if (!(gapDegree >= quitAtGapDegree	
	      || !nodes.hasNext())) {
		
	    Node u = nodes.next();
	    initializeLocals(u);

	    for (Interval I: locals) {
		// Positions must lie in 0..size-1. The intervals are disjoint, so no two of them share a
		// minimum.
		max[I.min] = I.max; 
	    } 			
	    // merge each interval with the adjacent intervals to its right
	    for (Interval I: locals) {
		int p1 = I.min;
		if (max[p1] != UNDEFINED) {
		    // Example: intervals [2,2], [3,4] and [6,6] become [2,4] and [6,6], because 3 follows
		    // 2 but 5 starts no interval.
		    int p2 = max[p1]+1;
		    while (p2 < size && max[p2] > UNDEFINED) {
			// absorb the interval starting right after the current maximum
			max[p1] = max[p2]; 
			max[p2] = UNDEFINED;
			p2 = max[p1]+1;
		    }					
		}
	    }
		
	    int d = 0;
	    ArrayList<Interval> combined = new ArrayList<Interval> ();		
	    for (Interval I: locals) {
		int p1 = I.min;
		if (max[p1] != UNDEFINED) {
		    // I was not absorbed, so it starts a maximal interval
		    Interval J = new Interval(p1,max[p1]);  			
		    combined.add(J);
		    // Resets the entry so that max is all UNDEFINED again before the next step.
		    max[p1] = UNDEFINED;
		    d++;		    
		}
	    }			
	    stack.push(combined);
	    // d maximal intervals leave d-1 gaps between them.
	    gapDegree = Math.max(gapDegree, d-1);
		
	    next = new Pair<Node,ArrayList<Interval> >(u, combined); 
	}
	else {
	    next = null;
	}
		   
    }


    /** Returns the maximal gap degree of all yet considered intervals. */
    public int gapDegree() {	
	return gapDegree;
    }
}
