// Stands in for Morfeusz's InterpMorf (com.dawidweiss.morfeusz): one reading of one token.
package com.dawidweiss.morfeusz;

public class InterpMorf {
	private final String token;
	private final String lemma;
	private final String tag;

	/** An empty lemma and tag mark a token that the dictionary lacks. */
	public InterpMorf(String token, String lemma, String tag) {
		this.token = token;
		this.lemma = lemma;
		this.tag = tag;
	}

	public String getTokenImage() {
		return token;
	}

	public String getLemmaImage() {
		return lemma;
	}

	/** The morphosyntactic tag, alternatives separated by '|'. */
	public String getTagImage() {
		return tag;
	}
}
