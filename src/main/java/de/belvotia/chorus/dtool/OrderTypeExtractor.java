/*
 * Builds one string per drawing position from the block trees that BlockTreeTransducer produces.
 * Each tree is walked in post-order, and every internal block appends a parenthesised group to the
 * string of its node's position. Per-position counters number the blocks, the occurrences of each
 * child id and the uses of each child type, and all blocks at that position share them.
 */
package de.belvotia.chorus.dtool;

import de.belvotia.chorus.dtool.tree.TreeNode;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/** This class provides methods for extracting a list
 *  of requirements from a given drawing. The requirements
 *  describe the RHSs of a well-nested scattered TAG. 
 *
 * @see Drawing
 * @see BlockTreeTransducer
 *
 */
public class OrderTypeExtractor {

    /** Drawing to be transformed. */
    private Drawing drawing;
    private int size;
    
    public OrderTypeExtractor(Drawing d) {
	this.drawing = d;
	this.size = d.size(); 
    }
    
    /** Returns a list of requirements of the considered drawing;
	the list contains one rhs per position.
    */
    public List<String> extract() {
	// setSize fills the vectors with nulls, so the loop below puts a real start value in every
	// slot.
	Vector<String> rhs = new Vector<String> ();
	rhs.setSize(size);

	Vector<Integer> block = new Vector<Integer> ();
	block.setSize(size);

	Vector<HashMap<String,Integer> > arg = new Vector<HashMap<String,Integer> > (); 
	arg.setSize(size);
	Vector<HashMap<String,Integer> > occ = new Vector<HashMap<String,Integer> > (); 
	occ.setSize(size);
	Vector<HashMap<String,Integer> > typ = new Vector<HashMap<String,Integer> > (); 
	typ.setSize(size);
	for (int i=0; i<size; i++) {
	    rhs.set(i, "");
	    // Block numbers start at 1 for each position and rise by one with each internal block
	    // written there.
	    block.set(i, 1);
	    arg.set(i, new HashMap<String,Integer> ());
	    occ.set(i, new HashMap<String,Integer> ());
	    typ.set(i, new HashMap<String,Integer> ());

	    // The "NEXT" key holds the next free argument number for a child id not yet seen at this
	    // position.
	    arg.get(i).put("NEXT", 1);
	}

	BlockTreeTransducer transducer = new BlockTreeTransducer(drawing); 
	    
	for (TreeNode<Block> root : transducer.transduce()) {
	    for (TreeNode<Block> n : root.postOrderYield()) {
		// A leaf block writes no group of its own; it shows up only as " [0]" inside its parent's
		// group.
		if (!n.isLeaf()) {		    
		    int pos = n.getLabel().getNode().getPosition(); 
		    String tmp = rhs.get(pos); 

		    tmp += "(BLOCK " + block.get(pos);
		    for (TreeNode<Block> c : n.children()) {
			String id = c.getLabel().getNode().getProperty("id"); 

			if (c.isLeaf()) {
			    tmp += " [0]";
			} else { 
			    String type = c.getLabel().getNode().getProperty("type");

			    if (!arg.get(pos).containsKey(id)) { 
				int theArg = arg.get(pos).get("NEXT").intValue();
				    						   
				arg.get(pos).put("NEXT", (theArg+1));
				arg.get(pos).put(id, theArg); 
			    
				occ.get(pos).put(id, 1);
			    }
			
			    // A type counter starts at 1 the first time it is seen and keeps counting across
			    // every block at the same position.
			    if (!typ.get(pos).containsKey(type)) {
				typ.get(pos).put(type, 1);
			    }

			    int theArg = arg.get(pos).get(id).intValue();
			    int theOcc = occ.get(pos).get(id).intValue();
			    int theTyp = typ.get(pos).get(type).intValue();
			    
			    // For example, children of type A with ids x then y give " A@1#1 A@2#1". A later
			    // block at this position with child x of type A gives " A@3#2".
			    tmp += " " + type + "@" + theTyp + "#" + theOcc;
			    occ.get(pos).put(id, theOcc+1); 
			    typ.get(pos).put(type, theTyp+1);
			}
		    }

		    tmp += ")";
		    rhs.set(pos, tmp);
		    block.set(pos, block.get(pos)+1);
		}
	    }
	}
	
	return rhs.subList(0, size);	
    }

}
