package de.belvotia.chorus.dtool.tree;

import java.util.ArrayList;

/** Node of a labelled, ordered tree. */
public class TreeNode<T> {
    private T label;
    private ArrayList<TreeNode<T>> children;

    public TreeNode(T label) {
	this.label = label;
	children = new ArrayList<TreeNode<T>> ();
    }

    /** Places the argument as the last child of this node. */
    public void addChild(TreeNode<T> child) {
	children.add(child);
    }

    public T getLabel() {
	return label;
    }

    public Iterable<TreeNode<T>> children() {
	return children;
    }

    public boolean isLeaf() {
	return children.isEmpty();
    }

    /** Returns this node and all nodes below it in post-order, children from left to right. */
    public Iterable<TreeNode<T>> postOrderYield() {
	ArrayList<TreeNode<T>> yield = new ArrayList<TreeNode<T>> ();
	addPostOrder(yield);
	return yield;
    }

    /** For internal use. */
    private void addPostOrder(ArrayList<TreeNode<T>> yield) {
	for (TreeNode<T> c : children) {
	    c.addPostOrder(yield);
	}
	yield.add(this);
    }
}
