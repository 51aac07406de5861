// Stands in for TuLiPa's token (de.tuebingen.tokenizer.Word).
package de.tuebingen.tokenizer;

public class Word {
	private final String word;

	/** A token spanning the positions [start, end) of the sentence; only the word is kept. */
	public Word(String word, int start, int end) {
		this.word = word;
	}

	public String getWord() {
		return word;
	}
}
