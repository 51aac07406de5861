package tag;

import de.tuebingen.tokenizer.Word;
import de.tuebingen.tree.Grammar;
import de.tuebingen.ui.CommandLineOptions;
import de.tuebingen.ui.ParsingInterface;

import java.util.List;

/**
 * Parses the tokens of one sentence, so that the caller can run it in a thread and give up on it
 * after a timeout.
 */
public class TulipaRunner implements Runnable {
	/** The parser's report of the result, set when run ends. */
	public String logMsg;
	private CommandLineOptions ops;
	private Grammar grammar;
	private String sentence;
	private List<Word> tokens;

	public TulipaRunner(CommandLineOptions ops, Grammar grammar, String sentence, List<Word> tokens) {
		this.ops = ops;
		this.grammar = grammar;
		this.sentence = sentence;
		this.tokens = tokens;
	}

	public void run() {
		try {
			logMsg = ParsingInterface.parseSentence(ops, grammar, sentence, tokens);
		} catch (Exception e) {
			logMsg = "Parsing failed: " + e;
		}
	}
}
