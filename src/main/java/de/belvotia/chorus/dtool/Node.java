package de.belvotia.chorus.dtool;

import de.belvotia.chorus.dtool.util.Interval;
import de.belvotia.chorus.dtool.util.StepIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/** Subclass of class <code>HasProperties</code>, defining tree nodes 
    at a low level of abstraction, i.e. without geometrical relations as
    they are also considered by <code>GeometricalNode</code>.
  * @see HasProperties
  * @see GeometricalNode
  * @see Drawing

  */
public class Node extends HasProperties {
    /** Parent of this node, or <code>null</code> if the node is root. */
    private Node parent;
    /** Left sibling of this node, or <code>null</code> if the node has no left sibling. */
    private Node siblingL;
    /** Right sibling of this node, or <code>null</code> if the node has no right sibling. */
    private Node siblingR;
    /** List of children of this node. */
    private ArrayList<Node> children;
    /** Position of this node in the embedding determined by its <code>Drawing</code>. */
    private int position; 
    /** Block decomposition. */
    private ArrayList<Interval> blocks;


    /** Iterator over ancestors of a given node. */
    private static class AncestorsIterator extends StepIterator<Node> {
        /** Nodes will be traversed in parent direction. */
        public AncestorsIterator(Node n) {
	    next = n;
	    // Stepping once skips n itself, so the ancestors never include the start node.
	    step();
        }
                        
	protected void step() {
	    next = next.parent;
	}
            
    }
    
    /** Iterator over right-siblings of a given node. Skips given node. */
    private static class RemainingSiblingsIterator extends StepIterator<Node> {
	/** Nodes will be traversed from left to right. */
	public RemainingSiblingsIterator(Node n) {
	    next = n;
	    // Stepping once skips n itself.
	    step();
	}
                        
	protected void step() {
	    next = next.siblingR;
	}
    }



    /** Iterator over siblings of a given node. Skips given node. */
    private static class SiblingsIterator extends StepIterator<Node> {
	protected Node startNode;
	/** Siblings are iterated from left to right. */
	public SiblingsIterator(Node n) {
	    next = n;
	    startNode = n;
	    // Rewinds to the leftmost sibling so that siblings on both sides are visited. A root
	    // yields nothing.
	    while (next.siblingL != null) {
		next = next.siblingL;
	    }
	    // Needed when the start node is itself the leftmost sibling.
	    skipStartNode();
	}

	private void skipStartNode() {
	    if (next != null && next == startNode) {
		next = next.siblingR;
	    }
	}                        

	protected void step() {
	    next = next.siblingR;
	    skipStartNode();
	}           
    }

    /** Iterator over all descendants including one's own node in pre-order. */
    private static class PreOrderIterator extends StepIterator<Node> {
        protected Node startNode;
        /** Nodes are iterated in pre-order, children from left to right. 
            Iteration is not root-oriented, i.e. iteration over the subtree rooted by the root
	    is done the same way as over the whole drawing.
	*/
        public PreOrderIterator(Node n) {
	    	// No initial step, so the start node itself comes first.
	    	next = n;
	    	startNode = n;
        }
            
        protected void step() {                
	    if (next.children.size() > 0) { // move down to leftmost child
                next = next.children.get(0);
	    } 
            else { // jump to "closest" sibling if any
		// Climbs until some node has a right sibling. It stops at startNode so that the siblings
		// of startNode are never entered.
		while (next.siblingR == null && next != startNode) {
		    next = next.parent;
		}
		if (next != startNode) {                        
		    // Continues with the right sibling of the closest such ancestor.
		    next = next.siblingR; 
		} else { // stop if subtree rooted by startNode traversed
		    next = null;
		}
	    }
        }            
    }

    /** Iterator over all descendants including one's own node in post-order. */
    private static class PostOrderTreeIterator extends StepIterator<Node> {	
	protected Node startNode;

	/** Children are iterated in post-order, i.e. parent after last child, from left to right.
	    Iteration is not root-oriented, i.e. iteration over the subtree rooted by the root
	    is done the same way as over the whole drawing.
	*/
	public PostOrderTreeIterator(Node n) {
	    next = n;
	    startNode = n;
	    // The first node in post-order is the leftmost leaf.
	    moveToLeaf();
	}

	/** For internal use. */
	private void moveToLeaf() {
	    while (next.children.size() > 0) {
		next = next.children.get(0);                   
	    } 
	}
            
	protected void step() {
	    // The check against startNode keeps the walk from leaving the subtree through the start
	    // node's right sibling.
	    if (next != startNode && next.siblingR != null) {
		next = next.siblingR;
		moveToLeaf();
	    } 
	    else if (next.parent == null || next == startNode) {
		next = null;
	    } 
	    else {
		next = next.parent;
	    }	    	    
	}
    }


    /** Iterator over all nodes <i>w</i> s.th. the argument node is disjoint from <i>w</i>.
     */
    private static class DisjointNodesIterator extends StepIterator<Node> {       
        /** Current internal node. Iterators are relative to this node; it is moved
            up one level when its siblings are exhausted.
        */
        protected Node reference;
        /** Iterator over all siblings of the reference node. */
        protected Iterator<Node> iteratorS;
        /** Iterator of last returned sibling, with iteration in pre-order.
            Undefined if sibling iterator has not started yet. */
        protected Iterator<Node> iteratorY;
            
        public DisjointNodesIterator(Node n) {	    	    	    
	    reference = n;
            // Starts with the siblings of n and their whole subtrees, then those of each ancestor
            // in turn. So nearer nodes come first, and neither ancestors nor descendants of n are
            // produced.
            iteratorS = new SiblingsIterator(reference);
	    iteratorY = null;
	    step();	    
        }                        
            
        protected void step() {
	    boolean b = true;
	
            while (b) {
                if (iteratorY != null && iteratorY.hasNext()) {
                    next = iteratorY.next();
                    b = false;                        
                } 
                else if (iteratorS.hasNext()) { // new branch
		    iteratorY = new PreOrderIterator(iteratorS.next());
                } 
                else if (reference.parent != null) { // move up one level
		    // The siblings of an ancestor are disjoint from n as well.
		    reference = reference.parent; 
		    iteratorS = new SiblingsIterator(reference);
                }
                else {
                    next = null;
                    b = false;
                }
            }
        }
            
    }

    //----------------------------------------------------------------------------

    /** Constructor only initialized children, position, and blocks. */
    public Node() {
        parent = null;
        siblingL = null;
        siblingR = null;
        children = new ArrayList<Node> ();
        position = 0;
        blocks = null;
    }

    /**       
     * Returns the size of the list of children.
     * @return number of children
     */
    public int outDegree() {
        return children.size();
    }

    /** 
     * Tests whether the node is root of its tree (has no parent).
     * @return <code>true</code> if node has no parent node, <code>false</code> otherwise.
     */
    public boolean isRoot() {
        return parent == null;
    }                 

    /**
     * Tests whether the node is leaf of its tree (has no children).
     * @return <code>true</code> if node has no children, <code>false</code> otherwise.
     */
    public boolean isLeaf() {
        return children.size() == 0;
    }                 

    /**
     * Returns the node's parent if it is non-root node, otherwise <code>null</code>.
     * @return parent node.
     */
    public Node getParent() {
	return parent;
    }                 

    /** Returns the rightmost child, or <code>null</code> if the node is leaf. */
    private Node getLastChild() {   
        int d = children.size();
        return d > 0 ? children.get(d-1) : null;
    }
            
    /** Places the argument node as the last child below the current node, using acyclicity control.
	Before adding a child node, we make sure that the potential child neither is nor dominates
        the current node (in order to preserve acyclicity), and that the potential child is not
	already connected to a parent.
     */
    public void addChild(Node child) throws NodeOperationException {		    
        // Both checks come before any link is changed, so a thrown exception leaves both trees as
        // they were.
        if (child == this || child.dominates(this)) {
            throw new NodeOperationException("acyclicity");
        }
        if (child.parent != null) {
            throw new NodeOperationException("indegree");
        }
               
	child.parent = this;
        Node last = getLastChild();
	// The sibling links must be kept in step with the children list, because all the iterators
	// walk siblingR and siblingL rather than the list.
	if (last != null) {
	    last.siblingR = child;
	    child.siblingL = last;
	}
	children.add(child);
    }

    /**
     * Returns iterator over ancestors of the given node.
     * @return iterator over ancestors
     */
    public Iterable<Node> ancestors() {
        return new AncestorsIterator(this); 
    }                

    /** Returns iterator over the siblings of this node, excluding this node. */
    public Iterable<Node> siblings() {
        return new SiblingsIterator(this); 
    }                

    /** Returns the children of this node. */
    public Iterable<Node> children() {
        return children;
    }

    /**
     * Returns iterator over this node and all its descendants, in pre-order.
     * @return iterator over this node and all its descendants.
     */
    public Iterable<Node> yield() {
        return new PreOrderIterator(this); 
    }            

    /**
     * Tests whether this node dominates the given node, i.e. at least one of the 
     * given node's ancestors is the dominant node.
     * @param dominated given node to be tested for domination
     * @return <code>true</code> if this Node dominates given node, <code>false</code> otherwise
     */
    public boolean dominates(Node dominated) {            
        // The ancestors start at the parent, so a node never dominates itself.
        for (Node ancest : dominated.ancestors()) {           
            if (ancest == this) {
                return true;
            }
        }
        return false;
    }                

    /**
     * Returns iterator over all disjoint nodes of this node.
     * @return iterator through all nodes disjoint from this one.
     */
    public Iterable<Node> disjoint() {
        return new DisjointNodesIterator(this);    
    }                

    /**
     * Checks whether this node is disjoint from given node directly.
     * 
     * @param n given node
     * @return <code>true</code> when nodes are disjoint, <code>false</code> otherwise
     */
    public boolean isDisjointFrom(Node n) {	
	// The explicit identity test is needed because domination is strict.
	return this != n && !dominates(n) && !n.dominates(this);
    }

    /**
     * Assigns position to this node.
     * @param pos position to be assigned
     */
    public void setPosition(int pos) {
	position = pos;
    }

    /** Returns the position of this node. */
    public int getPosition() {	
	return position;
    }

    /**
     * Returns whether the current node's position lies strictly between
     * the positions of the specified outer nodes.  
     * @param n1 outer node 1
     * @param n2 outer node 2
     * @return <code>true</code> if current node's position is strictly between those of the nodes
     */
    public boolean inBetween(Node n1, Node n2) {
	// The order of n1 and n2 does not matter, and nodes sharing an end position are not between.
	int min = Math.min(n1.position, n2.position);
	int max = Math.max(n1.position, n2.position);
	return min < this.position && this.position < max;
    }

    /**
     * Returns the projection of this node, i.e. the list of 
     * (naturally ordered) positions of this node and all its descendants.
     * @return list of ordered positions (integers)
     */
    public Iterable<Integer> projection() {
	ArrayList<Integer> pos = new ArrayList<Integer> ();
	for (Node n : this.yield()) {
	    pos.add(n.position); 
	}
	// The pre-order visit does not follow position order, so the list is sorted.
	Collections.sort(pos);
	return pos;
    }          

    /**
     * Returns the cover of this node:
     * the smallest interval of positions that contains the node's position 
     * and the positions of all its descendants.  
     * @return smallest interval
     */
    public Interval cover() {
	int min = this.position;
	int max = this.position;
	// The node itself is part of yield, so its own position is covered.
	for (Node n : this.yield()) {	
	    min = Math.min(min, n.position);
	    max = Math.max(max, n.position);
	}
	return new Interval(min,max);
    }

    /**
     * Returns the set of spans of this node
     * (i.e. the set of all maximal projection fragments not separated by gaps).  
     * @return spans
     */
    public Iterable<Interval> spans() {
	ArrayList<Interval> spans = new ArrayList<Interval> ();
	Iterator<Integer> it = this.projection().iterator(); 
	// The projection always contains the node's own position, so this first next() cannot fail.
	int min = it.next();
	int max = min;
	while (it.hasNext()) {	
	    int nextPos = it.next();

	    // Example: positions 1, 2 and 4 give the spans [1,2] and [4,4].
	    if (nextPos - max > 1) {
		spans.add(new Interval(min,max));
		min = nextPos;
	    }
	    max = nextPos;
	}
	spans.add(new Interval(min,max));
	return spans;
    }

    /**
     * Tests whether some node of the subtree rooted by the parameter
     * lies strictly inside the cover of this node. 
     */
    private boolean intrudes(Node n) {
	Interval i = this.cover(); 
	int nextPos;
	for (Node n2 : n.yield()) {	
	    nextPos = n2.position;
	    
	    // Positions equal to the cover's ends do not count. This test is not symmetric, which is
	    // why interleavesWith checks both directions.
	    if (i.min < nextPos && nextPos < i.max) {
		return true;
	    }
	}
	return false;
    }    

    /** Tests whether the subtrees rooted by the argument nodes are interleaving, or not.
        @param n2 other node
        @return true if current node's subtree interleaves with the subtree of n2
    */
    public boolean interleavesWith(Node n2) {
	return this.intrudes(n2) && n2.intrudes(this);
    }

    /** Returns iterator over this node and all its descendants in post-order. */
    public Iterator<Node> postOrderIterator() {
	return new PostOrderTreeIterator(this);
    }
    
}
