package de.belvotia.chorus.dtool;

import de.belvotia.chorus.dtool.tree.TreeNode;
import de.belvotia.chorus.dtool.util.Interval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Transforms a drawing into its block trees. The tree of the block (u,I)
  * has as children, in position order, a leaf of rank 0 for u itself if u's
  * position lies in I, and the trees of the blocks of u's children whose spans
  * lie inside I.
  * @see Block
  * @see Drawing
  */
public class BlockTreeTransducer {
    /** Drawing to be transformed. */
    private Drawing drawing;

    /** Orders block trees by the first position of their spans. */
    private static class StartComparator implements Comparator<TreeNode<Block>> {
	public int compare(TreeNode<Block> t1, TreeNode<Block> t2) {
	    return t1.getLabel().getSpan().min - t2.getLabel().getSpan().min;
	}
    }

    public BlockTreeTransducer(Drawing d) {
	drawing = d;
    }

    /** Returns the trees of the blocks of all roots, ordered by where their spans start. */
    public List<TreeNode<Block>> transduce() {
	ArrayList<TreeNode<Block>> trees = new ArrayList<TreeNode<Block>> ();
	for (Node n : drawing.nodes()) {
	    if (n.isRoot()) {
		trees.addAll(blockTrees(n));
	    }
	}
	Collections.sort(trees, new StartComparator());
	return trees;
    }

    /** Returns the trees of all blocks of the given node, in position order. */
    private List<TreeNode<Block>> blockTrees(Node u) {
	int p = u.getPosition();
	ArrayList<TreeNode<Block>> below = new ArrayList<TreeNode<Block>> ();
	below.add(new TreeNode<Block>(new Block(u, new Interval(p,p), 0)));
	for (Node v : u.children()) {
	    below.addAll(blockTrees(v));
	}
	Collections.sort(below, new StartComparator());

	ArrayList<Interval> spans = new ArrayList<Interval> ();
	for (Interval I : u.spans()) {
	    spans.add(I);
	}

	ArrayList<TreeNode<Block>> trees = new ArrayList<TreeNode<Block>> ();
	for (Interval I : spans) {
	    TreeNode<Block> t = new TreeNode<Block>(new Block(u, I, spans.size()));
	    // Every block below lies inside exactly one span of u.
	    for (TreeNode<Block> c : below) {
		Interval J = c.getLabel().getSpan();
		if (I.min <= J.min && J.max <= I.max) {
		    t.addChild(c);
		}
	    }
	    trees.add(t);
	}
	return trees;
    }
}
