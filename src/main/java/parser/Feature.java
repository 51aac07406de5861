package parser;

/**
 * Features of treebank nodes. TreeNode.fs is a TreeMap keyed by this enum, so the order of the
 * constants is the order in which features are printed and numbered.
 */
public enum Feature {
	POS("pos"), LICZBA("liczba"), PRZYPADEK("przypadek"), RODZAJ("rodzaj"), OSOBA("osoba"),
	CZAS("czas"), ASPEKT("aspekt"), STOPIEN("stopień"), AKOM("akom"), AKCENT("akcent"),
	POPRZYIMK("poprzyimkowość"), WOKAL("wokaliczność"), AGLUTYN("aglutynacyjność"), NEG("neg"),
	KROPK("kropkowość"), REKCJA("rekcja"), TFW("tfw"), DEST("dest"), PRZYIMEK("przyim"),
	TFZ("tfz"), OZN("ozn"), JAKO_FL("jako_fl"), OTHER("other");

	private final String fname;

	private Feature(String fname) {
		this.fname = fname;
	}

	/** The feature's name in the treebank, the grammar and the morph files. */
	public String getFname() {
		return fname;
	}

	/** The feature of an f element's type: "tag" is POS, an unknown type is OTHER. */
	public static Feature makeFeature(String type) {
		if (type.contentEquals("tag"))
			return POS;
		for (Feature f : values())
			if (f.fname.contentEquals(type))
				return f;
		return OTHER;
	}
}
