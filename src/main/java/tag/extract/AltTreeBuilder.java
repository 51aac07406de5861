package tag.extract;

import parser.Feature;
import parser.SwigraTag;

import trees.TAGTreeNode;

/**
 * Gives an elementary tree with its verb form (the first FORMA_CZAS node) in another of the shapes
 * prepareTree gives verb forms. The tree passed in is left as it is; the new shape is built on a
 * copy.
 */
public abstract class AltTreeBuilder {
	
	/**
	 * Returns null when the tree lacks the verb form shape the builder needs. altTAGTrees passes
	 * on what another builder returned, so a null tree also gives null.
	 */
	public TAGTreeNode build(TAGTreeNode tree) {
		TAGTreeNode formaczas = tree == null ? null : tree.findFirst(SwigraTag.FORMA_CZAS);
		if (formaczas == null || !fits(formaczas))
			return null;
		TAGTreeNode copy = copy(tree);
		rebuild(copy.findFirst(SwigraTag.FORMA_CZAS));
		return copy;
	}
	
	/** Whether the verb form has the shape the builder starts from. */
	protected abstract boolean fits(TAGTreeNode formaczas);
	
	/** Turns the verb form of the copy into the new shape. */
	protected abstract void rebuild(TAGTreeNode formaczas);
	
	// Plain: the verb leaf is the only child and the head child.
	protected static boolean isPlain(TAGTreeNode formaczas) {
		return formaczas.children.size() == 1 && isVerbHead(formaczas);
	}
	
	protected static boolean isVerbHead(TAGTreeNode node) {
		TAGTreeNode head = node.headChild;
		return head != null && head == node.children.get(0) && head.isTerminal() &&
			"verb".equals(head.fs.get(Feature.POS));
	}
	
	/** A childless substitution node with the source's values of the given features. */
	protected static TAGTreeNode substNode(SwigraTag tag, TAGTreeNode source, Feature... features) {
		TAGTreeNode node = new TAGTreeNode();
		node.tag = tag;
		node.subst = true;
		for (Feature f : features)
			if (source.fs.containsKey(f))
				node.fs.put(f, source.fs.get(f));
		return node;
	}
	
	// nodeCopy leaves out the links and names, so they are set here.
	private static TAGTreeNode copy(TAGTreeNode node) {
		TAGTreeNode copy = node.nodeCopy();
		copy.name = node.name;
		for (TAGTreeNode child : node.children) {
			TAGTreeNode childCopy = copy(child);
			copy.children.add(childCopy);
			if (child == node.headChild)
				copy.headChild = childCopy;
			if (child == node.footNode)
				copy.footNode = childCopy;
		}
		return copy;
	}
}
