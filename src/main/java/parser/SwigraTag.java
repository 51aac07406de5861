package parser;

/**
 * Categories of treebank nodes, printed as the treebank writes them. LEAF marks terminals, AGLT and
 * BEDZIE are added by the grammar extraction, and OTHER stands for any category not listed.
 */
public enum SwigraTag {
	LEAF("terminal"), WYPOWIEDZENIE("wypowiedzenie"), ZDANIE("zdanie"), FF("ff"), FW("fw"),
	FL("fl"), FNO("fno"), FPM("fpm"), FPT("fpt"), FZD("fzd"), FORMA_CZAS("formaczas"),
	PRZY_ZLO("przyzlo"), SPOJNIK("spójnik"), NAWIAS("nawias"), CUDZ("cudz"), PAUZA("pauza"),
	AGLT("aglt"), BEDZIE("bedzie"), OTHER("inne");

	private final String category;

	private SwigraTag(String category) {
		this.category = category;
	}

	@Override
	public String toString() {
		return category;
	}

	/** The tag of a category name; a category not listed gives OTHER. */
	public static SwigraTag makeTag(String category) {
		for (SwigraTag t : values())
			if (t.category.contentEquals(category))
				return t;
		return OTHER;
	}
}
