package tag.extract;

import parser.Feature;
import parser.SwigraTag;

import trees.TAGTreeNode;

/** Plain verb form to verb with agglutinate: an AGLT substitution node follows the verb leaf. */
public class AgltFromVerb extends AltTreeBuilder {
	
	@Override
	protected boolean fits(TAGTreeNode formaczas) {
		return isPlain(formaczas);
	}
	
	@Override
	protected void rebuild(TAGTreeNode formaczas) {
		// As in checkAglt, the agglutinate carries number and person only.
		formaczas.children.add(substNode(SwigraTag.AGLT, formaczas, Feature.LICZBA, Feature.OSOBA));
	}
}
