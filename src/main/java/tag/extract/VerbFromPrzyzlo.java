package tag.extract;

import parser.SwigraTag;

import trees.TAGTreeNode;

/** Future to plain verb form: the verb leaf under PRZY_ZLO becomes the only child. */
public class VerbFromPrzyzlo extends AltTreeBuilder {
	
	@Override
	protected boolean fits(TAGTreeNode formaczas) {
		return formaczas.children.size() == 2 &&
			formaczas.children.get(0).tag == SwigraTag.BEDZIE &&
			formaczas.headChild == formaczas.children.get(1) &&
			formaczas.headChild.tag == SwigraTag.PRZY_ZLO && isPlain(formaczas.headChild);
	}
	
	@Override
	protected void rebuild(TAGTreeNode formaczas) {
		TAGTreeNode verb = formaczas.headChild.headChild;
		formaczas.children.clear();
		formaczas.children.add(verb);
		formaczas.headChild = verb;
	}
}
