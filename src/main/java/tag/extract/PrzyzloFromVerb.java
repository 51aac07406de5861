package tag.extract;

import parser.Feature;
import parser.SwigraTag;

import trees.TAGTreeNode;

/** Plain verb form to future: a BEDZIE substitution node, then a PRZY_ZLO head over the verb leaf. */
public class PrzyzloFromVerb extends AltTreeBuilder {
	
	@Override
	protected boolean fits(TAGTreeNode formaczas) {
		return isPlain(formaczas);
	}
	
	@Override
	protected void rebuild(TAGTreeNode formaczas) {
		TAGTreeNode verb = formaczas.headChild;
		TAGTreeNode przyzlo = new TAGTreeNode();
		przyzlo.tag = SwigraTag.PRZY_ZLO;
		przyzlo.trunk = true;
		przyzlo.children.add(verb);
		przyzlo.headChild = verb;
		// As in fixBedzie, the verb under PRZY_ZLO is in third person and BEDZIE takes its values
		// from the verb form.
		verb.fs.put(Feature.OSOBA, "3");
		TAGTreeNode bedzie = substNode(SwigraTag.BEDZIE, formaczas,
		                               Feature.LICZBA, Feature.OSOBA, Feature.ASPEKT);
		bedzie.fs.put(Feature.CZAS, "przy");
		
		formaczas.children.clear();
		formaczas.children.add(bedzie);
		formaczas.children.add(przyzlo);
		formaczas.headChild = przyzlo;
	}
}
