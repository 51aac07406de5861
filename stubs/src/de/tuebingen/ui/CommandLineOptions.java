// Stands in for TuLiPa's command-line options (de.tuebingen.ui.CommandLineOptions).
package de.tuebingen.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandLineOptions {

	public enum Prefix {
		DASH("-");

		private final String text;

		private Prefix(String text) {
			this.text = text;
		}
	}

	/** What stands between an option and its value; only a blank is known. */
	public enum Separator {
		BLANK
	}

	// option name -> whether it takes a value
	private Map<String, Boolean> options = new HashMap<String, Boolean>();
	private Map<String, String> names = new HashMap<String, String>();
	private Map<String, String> values = new HashMap<String, String>();

	public void add(Prefix prefix, String name, Separator separator, boolean takesValue) {
		options.put(prefix.text + name, takesValue);
		names.put(prefix.text + name, name);
	}

	/** Forgets the values of any earlier parse. */
	public void prepare() {
		values.clear();
	}

	/**
	 * Reads a line of double-quoted arguments, in which "---" stands for a blank inside an
	 * argument. Empty arguments and unknown ones are skipped; an option taking a value takes the
	 * next argument. A flag gets the empty value.
	 */
	public void parse(String line) {
		Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(line);
		String option = null;
		while (m.find()) {
			String arg = m.group(1).replace("---", " ");
			if (arg.isEmpty()) {
				continue;
			}
			if (option != null) {
				values.put(names.get(option), arg);
				option = null;
			} else if (options.containsKey(arg)) {
				if (options.get(arg)) {
					option = arg;
				} else {
					values.put(names.get(arg), "");
				}
			}
		}
	}

	public boolean check(String name) {
		return values.containsKey(name);
	}

	public String getVal(String name) {
		return values.get(name);
	}
}
