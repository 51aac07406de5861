// Stands in for TuLiPa's parser entry point: no TAG parsing, only the selection of the trees that
// each token anchors.
package de.tuebingen.ui;

import de.tuebingen.tokenizer.Word;
import de.tuebingen.tree.Grammar;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class ParsingInterface {

	/**
	 * Selects the trees of each token. The report names each token's trees, one token a line, or
	 * says "no parse" and names the tokens that anchor nothing. With -x the same result goes as
	 * XML into the -o file: a parse element holding one token element per token, with one tree
	 * element per tree.
	 */
	public static String parseSentence(CommandLineOptions ops, Grammar grammar, String sentence,
			List<Word> tokens) throws Exception {
		List<Set<String>> selected = new LinkedList<Set<String>>();
		String report = "";
		String missing = "";
		for (Word token : tokens) {
			Set<String> trees = grammar.anchoredTrees(token.getWord());
			selected.add(trees);
			report += token.getWord() + ": " + String.join(" ", trees) + "\n";
			if (trees.isEmpty()) {
				missing += " " + token.getWord();
			}
		}
		if (ops.check("x")) {
			try (OutputStream out = new FileOutputStream(ops.getVal("o"))) {
				XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
				xml.writeStartDocument("UTF-8", "1.0");
				xml.writeStartElement("parse");
				xml.writeAttribute("sentence", sentence.trim());
				for (int i = 0; i < tokens.size(); ++i) {
					xml.writeStartElement("token");
					xml.writeAttribute("word", tokens.get(i).getWord());
					for (String tree : selected.get(i)) {
						xml.writeEmptyElement("tree");
						xml.writeAttribute("id", tree);
					}
					xml.writeEndElement();
				}
				xml.writeEndDocument();
				xml.close();
			}
		}
		return missing.isEmpty() ? report : "no parse: no tree anchored by" + missing;
	}
}
