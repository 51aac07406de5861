// Stands in for the Morfeusz analyser (com.dawidweiss.morfeusz.Morfeusz), analysing through the
// morfologik Polish dictionary.
package com.dawidweiss.morfeusz;

import java.util.LinkedList;
import java.util.List;

import morfologik.stemming.WordData;
import morfologik.stemming.polish.PolishStemmer;

public class Morfeusz {
	private static Morfeusz instance;
	private final PolishStemmer stemmer = new PolishStemmer();

	public static Morfeusz getInstance() {
		if (instance == null) {
			instance = new Morfeusz();
		}
		return instance;
	}

	/** The analyser is the instance itself. */
	public Morfeusz getAnalyzer() {
		return this;
	}

	/**
	 * Splits the sentence at blanks and gives one reading per dictionary entry of each token, in
	 * order. A token that has no entry as written is looked up in lower case; one that has none
	 * at all gives a single reading with an empty lemma and tag. The dictionary's tags lose their
	 * leading "verb:" field, and '+' between alternatives becomes '|'.
	 */
	public InterpMorf[] analyze(String sentence) {
		List<InterpMorf> interps = new LinkedList<InterpMorf>();
		for (String token : sentence.trim().split("\\s+")) {
			List<WordData> readings = stemmer.lookup(token);
			if (readings.isEmpty()) {
				readings = stemmer.lookup(token.toLowerCase());
			}
			for (WordData reading : readings) {
				String tag = reading.getTag().toString().replace("verb:", "").replace("+", "|");
				interps.add(new InterpMorf(token, reading.getStem().toString(), tag));
			}
			if (readings.isEmpty()) {
				interps.add(new InterpMorf(token, "", ""));
			}
		}
		return interps.toArray(new InterpMorf[0]);
	}
}
