package tag;

import de.tuebingen.tree.Grammar;
import de.tuebingen.ui.CommandLineOptions;

public class AlternativeInterface {

	/**
	 * Loads the grammar from the grammar, lexicon and morph XML files named.
	 * 
	 * @param ops
	 *            the parser's options
	 */
	public static Grammar loadGrammar(CommandLineOptions ops, String grammarPath, String lexPath,
			String morphPath) throws Exception {
		return new Grammar(grammarPath, lexPath, morphPath);
	}
}
