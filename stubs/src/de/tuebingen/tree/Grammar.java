// Stands in for TuLiPa's grammar (de.tuebingen.tree.Grammar): it keeps only what selects the trees
// a word anchors, and holds no tree structure.
package de.tuebingen.tree;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Grammar {
	private Map<String, Set<String>> lemmas = new HashMap<String, Set<String>>(); // word -> lemmas
	private Map<String, Set<String>> families = new HashMap<String, Set<String>>(); // lemma -> families
	private Map<String, Set<String>> trees = new HashMap<String, Set<String>>(); // family -> tree ids

	/**
	 * Reads the grammar (tree elements with id and family), the lexicon (lemma elements with name
	 * and family) and the morph file (morph elements with word and lemma).
	 */
	public Grammar(String grammarPath, String lexPath, String morphPath) throws Exception {
		read(grammarPath, "tree", "family", "id", trees);
		read(lexPath, "lemma", "name", "family", families);
		read(morphPath, "morph", "word", "lemma", lemmas);
	}

	private static void read(String path, String element, String key, String value,
			Map<String, Set<String>> map) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(path)).getElementsByTagName(element);
		for (int i = 0; i < nodes.getLength(); ++i) {
			Element e = (Element) nodes.item(i);
			map.computeIfAbsent(e.getAttribute(key), k -> new LinkedHashSet<String>())
					.add(e.getAttribute(value));
		}
	}

	/** The ids of the trees that the lemmas of the word form anchor, in file order. */
	public Set<String> anchoredTrees(String word) {
		Set<String> ret = new LinkedHashSet<String>();
		for (String lemma : lemmas.getOrDefault(word, Set.of())) {
			for (String family : families.getOrDefault(lemma, Set.of())) {
				ret.addAll(trees.getOrDefault(family, Set.of()));
			}
		}
		return ret;
	}
}
