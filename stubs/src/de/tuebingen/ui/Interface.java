// Stands in for TuLiPa's command-line interface (de.tuebingen.ui.Interface).
package de.tuebingen.ui;

public class Interface {

	/**
	 * The parser's options: -g grammar, -l lexicon, -m morph file, -a axiom and -o output file
	 * take a value, -x (XML output) and -w do not.
	 */
	public static CommandLineOptions processCommandLine(String[] cmdline) {
		CommandLineOptions op = new CommandLineOptions();
		for (String name : new String[] { "g", "l", "m", "a", "o" }) {
			op.add(CommandLineOptions.Prefix.DASH, name, CommandLineOptions.Separator.BLANK, true);
		}
		op.add(CommandLineOptions.Prefix.DASH, "x", CommandLineOptions.Separator.BLANK, false);
		op.add(CommandLineOptions.Prefix.DASH, "w", CommandLineOptions.Separator.BLANK, false);
		op.prepare();

		String line = "";
		for (String arg : cmdline) {
			line += "\"" + arg.replace(" ", "---") + "\" ";
		}
		op.parse(line);
		return op;
	}
}
