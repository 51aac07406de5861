package tag.extract;

import parser.SwigraTag;

import trees.TAGTreeNode;

/** Verb with agglutinate to plain verb form: the AGLT node is dropped. */
public class VerbFromAglt extends AltTreeBuilder {
	
	@Override
	protected boolean fits(TAGTreeNode formaczas) {
		return formaczas.children.size() == 2 && isVerbHead(formaczas) &&
			formaczas.children.get(1).tag == SwigraTag.AGLT;
	}
	
	@Override
	protected void rebuild(TAGTreeNode formaczas) {
		formaczas.children.remove(1);
	}
}
