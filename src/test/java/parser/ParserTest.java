/*
 * Checks that Parser.parseXML turns treebank XML into trees whose words, tags, feature structures
 * and TeX output match the expected values, and returns null for a forest without a full answer or
 * a head. It also checks that text split around an entity reference is joined again. The last test
 * runs one TAGExtractor over two example sentences, calling prepareTree and then extractTAGTrees
 * on each, so the extracted trees and their anchors build up in that single extractor.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import tag.extract.TAGExtractor;
import trees.SwigraTreeNode;
import trees.TAGTreeNode;
import utility.Pair;

/** Reads the example treebank files and extracts grammar trees from them. */
public class ParserTest {

    @Test
    public void readsTreebankFile() {
        // The test expects the given directory prefix to be cut from the stored path, so
        // "examples/ala-ma-kota.xml" becomes "ala-ma-kota.xml".
        SwigraTree tree = Parser.parseXML("examples/ala-ma-kota.xml", "examples/");
        assertEquals("ala-ma-kota.xml", tree.getFilePath());
        // Without error nodes only the root is shown; the full tree has FW nodes replaced by
        // their heads, marked with "!".
        assertEquals("\\synttree\n[wypowiedzenie\n]\n\\newpage\n", tree.texTree());
        assertTrue(tree.fullTexTree().contains("  [\\textbf{zdanie}\n    [!fno\n      [\\textbf{Ala}\n"));
        assertTrue(tree.fullTexTree().contains("[\\textbf{ff}\n      [\\textbf{formaczas}\n        [\\textbf{ma}\n"));
        assertEquals(Arrays.asList("Ala", "ma", "kota", "."), tree.words());
        assertEquals(Arrays.asList("subst:sg:nom:f", "fin:sg:ter:imperf", "subst:sg:acc:m2", "interp"),
                     tree.POSs());
        List<SwigraTreeNode> leaves = tree.terminalNodes();
        // Tag fields are expected to map to named features: "subst:sg:nom:f" gives LICZBA=poj,
        // PRZYPADEK=mian, RODZAJ=zen.
        assertEquals("{POS=subst, LICZBA=poj, PRZYPADEK=mian, RODZAJ=zen}", leaves.get(0).fs.toString());
        assertEquals("{POS=fin, LICZBA=poj, OSOBA=3, ASPEKT=imperf}", leaves.get(1).fs.toString());
        // The dictionary gender "m2" of "kota" is expected as "mzw".
        assertEquals("mzw", leaves.get(2).fs.get(Feature.RODZAJ));
        // The third child under the root's first child is the object phrase, whose TFW records the
        // accusative noun phrase.
        assertEquals("np(bier)", tree.getRoot().children.get(0).children.get(2).fs.get(Feature.TFW));
    }

    @Test
    public void noFullAnswerOrNoHeadGivesNull() throws Exception {
        // One temporary file is rewritten for both cases, so each parse sees only the content
        // written just before it.
        File file = File.createTempFile("tree", ".xml");
        file.deleteOnExit();
        // Neither child is marked head="true", so the second forest has a full answer but no head.
        String node = "<node nid=\"0\" chosen=\"true\"><nonterminal><category>zdanie</category></nonterminal>"
            + "<children rule=\"z\" chosen=\"true\"><child nid=\"1\" head=\"false\"/><child nid=\"2\" head=\"false\"/></children></node>"
            + "<node nid=\"1\" chosen=\"true\"><terminal><orth>a</orth><base>a</base><f type=\"tag\">conj</f></terminal></node>"
            + "<node nid=\"2\" chosen=\"true\"><terminal><orth>b</orth><base>b</base><f type=\"tag\">conj</f></terminal></node>";
        Files.writeString(file.toPath(), "<forest><base-answer type=\"SEMI\"/>" + node + "</forest>");
        // A "SEMI" answer alone must give null.
        assertNull(Parser.parseXML(file.getPath(), ""));
        Files.writeString(file.toPath(), "<forest><base-answer type=\"FULL\"/>" + node + "</forest>");
        assertNull(Parser.parseXML(file.getPath(), ""));
    }

    @Test
    public void readsTextGivenInPiecesAndPairsWithNull() throws Exception {
        // The parser hands the text around an entity reference over in several pieces.
        File file = File.createTempFile("tree", ".xml");
        file.deleteOnExit();
        // The escaped ampersand makes the XML parser deliver "A", "&" and "la" as separate text
        // pieces, which must be joined into one word.
        Files.writeString(file.toPath(), Files.readString(new File("examples/ala-ma-kota.xml").toPath())
                          .replace("<orth>Ala</orth>", "<orth>A&amp;la</orth>"));
        assertEquals("A&la", Parser.parseXML(file.getPath(), "").words().get(0));
        // Pair equality must work when the second element is null.
        assertEquals(new Pair<String, String>("a", null), new Pair<String, String>("a", null));
    }

    @Test
    public void extractsGrammarTrees() throws Exception {
        TAGExtractor extractor = new TAGExtractor();
        for (String file : new String[] { "examples/ala-ma-kota.xml", "examples/kupilem-kota.xml" }) {
            SwigraTree tree = Parser.parseXML(file, "");
            extractor.prepareTree(tree);
            extractor.extractTAGTrees(tree);
        }
        // Both sentences give one tree each, the noun phrase and full stop trees are shared, and
        // the agglutinate has a tree of its own.
        assertEquals(5, extractor.tagTrees.size());
        String ma = null, kupilem = null;
        for (TAGTreeNode tree : extractor.tagTrees) {
            // Each tree maps to a set of pairs; only the first pair's entry is used to tell which
            // sentence the tree came from.
            Set<Pair<String, String>> lex = extractor.anchors.get(tree);
            String entry = lex.iterator().next().first();
            if (entry.startsWith("*ENTRY: mieć"))
                ma = tree.toMG() + lex.iterator().next().second();
            if (entry.startsWith("*ENTRY: kupić"))
                kupilem = tree.toMG();
            // "fno_1" is anchored by both "Ala" and "kota", so it carries two lexical pairs.
            if (tree.treeId().equals("fno_1"))
                assertEquals(2, lex.size());
        }
        assertTrue(ma.startsWith("class wypowiedzenie_"));
        assertTrue(ma.contains("node ?N_3 (mark = subst, name = substNode_1) [cat = fno, liczba = ?V_1,"));
        assertTrue(ma.contains("node ?N_6 (mark = anchor) [cat = verb, liczba = ?V_1, osoba = ?V_2, czas = ?V_11]\n"));
        assertTrue(ma.contains("node ?N_8 (mark = coanchor, name = substNode_3) [cat = interp]\n"));
        assertTrue(ma.endsWith("*EQUATIONS:\n    substNode_1 -> przypadek = mian\n    substNode_2 -> przypadek = bier\n"
                                 + "*COANCHORS:\n    substNode_3 -> fullstop/interp\n"));
        // In the second sentence the agglutinate fills a substitution node of its own.
        assertTrue(kupilem.contains("node ?N_6 (mark = subst, name = substNode_1) [cat = aglt, liczba = ?V_1,"));
    }
}
