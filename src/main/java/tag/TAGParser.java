/*
 * Runs one Polish sentence through morphological analysis and TAG parsing from the command line.
 * main reads options through processCommandLine and splits punctuation off as separate words. It
 * then runs Morfeusz once and uses the result to build the token list and, if no -m file is given,
 * to write a morph lexicon that lexConverter turns into XML. Finally it loads the grammar, runs a
 * TulipaRunner on its own thread under a timeout, and always prints the elapsed time.
 */
package tag;

import com.dawidweiss.morfeusz.InterpMorf;
import com.dawidweiss.morfeusz.Morfeusz;

import de.tuebingen.tokenizer.Word;
import de.tuebingen.tree.Grammar;
import de.tuebingen.ui.CommandLineOptions;
import de.tuebingen.ui.Interface;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import tag.extract.MorphGenerator;

import trees.TAGTreeNode;

import utility.Utility;

public class TAGParser {

	public TAGParser() {
		
	}

	/**
	 * Command line interface to running Tulipa &tokenization and morphology.
	 * 
	 * @param args
	 *            used for configuration
	 */
	public static void main(String args[]) {
		// Sentences with more tokens than this are not parsed.
		final int MAX_TOKENS = 200;
		// Seconds; -t is read as minutes, so "-t 2" gives 120.
		int TIMEOUT = 300;
		String sentence = null;
		String morphPath = null;
		String outPath = null;
		CommandLineOptions ops = processCommandLine(args);
		if (ops.check("s")) { // input sentence
			sentence = ops.getVal("s");
		}
		if (sentence == null) {
			System.out.println("No sentence given.");
			return;
		}
		if (ops.check("m")) { // morph file
			morphPath = ops.getVal("m");
		}
		if (ops.check("t")) { // parse timeout
			TIMEOUT = 60 * Integer.parseInt(ops.getVal("t")); // in seconds
		}
		if (ops.check("o")) { // output file
			outPath = ops.getVal("o");
			// Adds the extension only if missing, so "out" and "out.xml" both yield "out.xml".
			if (!outPath.endsWith(".xml")) {
				outPath += ".xml";
			}
		}
		// Without -o no -x or -o is passed to Tulipa below.
		boolean gui = !ops.check("o"); // show window

		try {
			Morfeusz morfeusz = Morfeusz.getInstance();
			Date begin = new Date();
			System.out.println("START: " + begin.toString() + "\n");			
			// Each pair's first string becomes its second padded with spaces, so punctuation is
			// split off before analysis.
			for (int i = 0; i < Utility.punctuation.length; ++i) {
				sentence = sentence.replace(Utility.punctuation[i].first(), " "	+ Utility.punctuation[i].second() + " ");
			}
			System.err.println(sentence);
			
			System.err.println("Tokenizing...");
			List<Word> tokens = new LinkedList<Word>();
			boolean morphOK = true;

			System.err.println("Running SGJP Morfeusz...");
			InterpMorf[] interps = morfeusz.getAnalyzer().analyze(sentence);
			String prev = "";
			// Several interpretations of one word form arrive next to each other. Those with the
			// same token image make a single Word, and index counts only the Words added, so spans
			// run 0-1, 1-2, and so on. Empty images are skipped and leave prev unchanged.
			for (int i = 0, index = 0; i < interps.length; ++i) {
				InterpMorf interp = interps[i];
				if(interp.getTokenImage().length() > 0) {
					if(!interp.getTokenImage() .contentEquals(prev)) {
						tokens.add(new Word(interp.getTokenImage(), index, index+1));
						System.out.println("token: "+interp.getTokenImage());
						++index;
					}
					prev = interp.getTokenImage();
				}
			}
			
			boolean createMorph = morphPath == null;
			if (createMorph) {
				System.err.println("Creating morph file...");
				morphPath = "polish-morph";
				BufferedWriter writer = new BufferedWriter(new FileWriter(morphPath));
				for(InterpMorf interp:interps) {
					if(interp.getLemmaImage().length() > 0) {
						for(String entry:MorphGenerator.getMorphEntries(interp, TAGTreeNode.grammarFeatures)) {
							writer.write(entry+"\n");	
							System.out.println(entry);
						}
					} else if(interp.getTokenImage().length() > 0 && (
							!interp.getTokenImage().contentEquals("fullstop")
							&& !interp.getTokenImage().contentEquals("comma")
							&& !interp.getTokenImage().contentEquals("lpar")
							&& !interp.getTokenImage().contentEquals("rpar") 
							&& !interp.getTokenImage().contentEquals("hyph")
							&& !interp.getTokenImage().contentEquals("qmark") 
							&& !interp.getTokenImage().contentEquals("excl")
							&& !interp.getTokenImage().contentEquals("foo")
						) ) {
						// A token with no lemma that is not one of the listed punctuation names
						// clears morphOK, so parsing is skipped, but the file is still finished.
						morphOK = false;
						System.out.println("Unknown lexeme: "+interp.getTokenImage()+"\n");
					}
				}
				// Fixed punctuation entries come after all generated ones.
				writer.write("fullstop fullstop [pos = interp;]\n");
				writer.write("comma comma [pos = interp;]\n");
				writer.write("qmark qmark [pos = interp;]\n");
				writer.write("excl excl [pos = interp;]\n");
				writer.write("lpar lpar [pos = interp;]\n");
				writer.write("rpar rpar [pos = interp;]\n");			
				writer.write("hyph hyph [pos = interp;]\n");			
				writer.close();
			}
			
			if (morphOK) {
				if (tokens.size() <= MAX_TOKENS) {
					String morph = morphPath;
					if (createMorph) { // convert
						// Blocks until the converter exits; the parser then gets its output, the
						// morph path plus ".xml".
						Runtime.getRuntime().exec("lexConverter -i "+ morphPath + " -tM -o " + morphPath + ".xml").waitFor();
						morph += ".xml";
					}
					System.err.println("Setting up TuLiPa... ");
					String grammarPath = "grammar/polish.xml";
					String lexPath = "grammar/polish-lex.xml";
					// Unset flags become empty strings, so the array always has twelve elements.
					String[] tulipaArgs = {
							"-g", grammarPath, "-l", lexPath, "-m", morph, "-a", "WYPOWIEDZENIE",
							ops.check("w") ? "-w" : "",
							gui ? "" : "-x", gui ? "" : "-o", gui ? "" : outPath
					};
					CommandLineOptions tulipaOps = Interface.processCommandLine(tulipaArgs);
					Grammar grammar = AlternativeInterface.loadGrammar(tulipaOps, grammarPath, lexPath, morph);
					final TulipaRunner tr = new TulipaRunner(tulipaOps, grammar, sentence, tokens);

					System.err.println("Parsing... ");
					Thread thread = new Thread(tr);
					thread.start();
					// join returns when the parse ends or after TIMEOUT seconds. A thread still
					// alive means the limit was hit; interrupt only asks it to stop.
					thread.join(TIMEOUT * 1000); // timeout in milliseconds
					if (thread.isAlive()) {
						System.out.println("Timed out\n(no parse)\n");
						thread.interrupt();
					} else {
						System.out.println(tr.logMsg);
					}
				} else {
					System.out.println("Sentence too long\n");
				}
			}
			Date end = new Date();
			System.out.println("END: " + end.toString() + "\n");
			long total = end.getTime() - begin.getTime();
			// Splits the elapsed milliseconds into whole minutes and the remaining seconds; for
			// example, 125500 ms gives 2 min 5.500 sec.
			long mins = total / (1000 * 60);
			double secs = (total - mins * 1000 * 60) / 1000.0;
			System.out.println(String.format("TOTAL TIME:  %d min %.3f sec\n\n",mins, secs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			System.err.println("Ooops... ");
			e.printStackTrace();
		}
	}

	/**
	 * Takes the command-line arguments and parses out the options.
	 * 
	 * @param cmdline
	 *            command-line arguments
	 */
	public static CommandLineOptions processCommandLine(String[] cmdline) {

		// -w alone is added with false as its last argument; main only tests whether it is
		// present.
		CommandLineOptions op = new CommandLineOptions();
		op.add(CommandLineOptions.Prefix.DASH, "s",
				CommandLineOptions.Separator.BLANK, true);
		op.add(CommandLineOptions.Prefix.DASH, "m",
				CommandLineOptions.Separator.BLANK, true);
		op.add(CommandLineOptions.Prefix.DASH, "t",
				CommandLineOptions.Separator.BLANK, true);
		op.add(CommandLineOptions.Prefix.DASH, "o",
				CommandLineOptions.Separator.BLANK, true);
		op.add(CommandLineOptions.Prefix.DASH, "w",
				CommandLineOptions.Separator.BLANK, false);
		op.prepare();

		// reconstruct command-line arguments, deal with blanks
		String line = "";
		// Each argument is quoted, and its spaces are turned into "---", so inner blanks cannot
		// split it when the joined line is parsed.
		for (int i = 0; i < cmdline.length; i++) {
			String tmp = cmdline[i];
			tmp = tmp.replace(" ", "---");
			line += "\"" + tmp + "\" ";
		}

		op.parse(line);

		return op;
	}
}
