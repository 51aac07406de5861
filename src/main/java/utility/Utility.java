package utility;

public class Utility {

	/** Punctuation marks with the token names that stand for them in sentences and morph files. */
	@SuppressWarnings("unchecked")
	public static Pair<String, String>[] punctuation = new Pair[] {
		new Pair<String, String>(".", "fullstop"), new Pair<String, String>(",", "comma"),
		new Pair<String, String>("?", "qmark"), new Pair<String, String>("!", "excl"),
		new Pair<String, String>("(", "lpar"), new Pair<String, String>(")", "rpar"),
		new Pair<String, String>("-", "hyph")
	};

	private static final String[][] posTags = {
		{ "sg", "poj" }, { "pl", "mno" },
		{ "nom", "mian" }, { "gen", "dop" }, { "dat", "cel" }, { "acc", "bier" },
		{ "inst", "narz" }, { "loc", "miej" }, { "voc", "wol" },
		{ "m1", "mos" }, { "m2", "mzw" }, { "m3", "mnz" }, { "f", "zen" }, { "n", "nij" },
		{ "n1", "nij" }, { "n2", "nij" }, { "p1", "nij" }, { "p2", "nij" }, { "p3", "nij" },
		{ "pri", "1" }, { "sec", "2" }, { "ter", "3" }
	};

	/**
	 * Translates one field of a morphosyntactic tag: number, case, gender and person get the labels
	 * of the grammar, every other value is returned as it is.
	 */
	public static String translatePosTag(String value) {
		for (String[] t : posTags)
			if (t[0].contentEquals(value))
				return t[1];
		return value;
	}

	/** Replaces Polish letters by plain ones. */
	public static String toAscii(String text) {
		String from = "ąćęłńóśźżĄĆĘŁŃÓŚŹŻ";
		String to = "acelnoszzACELNOSZZ";
		StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < sb.length(); i++) {
			int k = from.indexOf(sb.charAt(i));
			if (k >= 0)
				sb.setCharAt(i, to.charAt(k));
		}
		return sb.toString();
	}

	public static String join(String[] parts, String separator) {
		return String.join(separator, parts);
	}
}
