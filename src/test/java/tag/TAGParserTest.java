/*
 * Runs TAGParser.main end to end with standard output captured. It checks the printed tokens and
 * tree selections, the "polish-morph" file written to the working directory, and the XML result
 * read back through Parser.parseTulipaXML. It also checks the reports for a word that anchors no
 * tree and for an unknown word. After each test, the morph files are deleted so that no test sees
 * files left by another.
 */
package tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import parser.Parser;

/**
 * Runs the parser from the project root, with lexConverter (stubs/bin) on PATH.
 */
public class TAGParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void removeMorph() {
		new File("polish-morph").delete();
		new File("polish-morph.xml").delete();
	}

	/**
	 * Output is swapped for a buffer and restored in finally, so an exception from main cannot
	 * leave System.out pointing at the buffer for later tests.
	 */
	private static String run(String... args) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			TAGParser.main(args);
		} finally {
			System.setOut(stdout);
		}
		// Decoding uses the same UTF-8 charset as the PrintStream, so Polish letters are read back
		// unchanged.
		return buf.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void testParse() throws Exception {
		String out = new File(tmp.getRoot(), "out").getPath();
		String log = run("-s", "Ala ma kota.", "-o", out);
		// The full stop is expected to appear as the token "fullstop".
		assertTrue(log.contains("token: Ala\ntoken: ma\ntoken: kota\ntoken: fullstop\n"));
		assertTrue("is lexConverter on PATH?", log.contains(
				"Ala: fno_1\nma: wypowiedzenie_1\nkota: fno_1\nfullstop: terminal_1\n"));

		List<String> morph = Files.readAllLines(Paths.get("polish-morph"));
		assertTrue(morph.contains("ma    mieć        [pos = verb; liczba = poj; osoba = 3; czas = ter ]"));
		assertTrue(morph.contains("kota    kot        [pos = subst; liczba = poj; przypadek = bier; rodzaj = mzw; osoba = 3 ]"));
		assertTrue(morph.contains("fullstop fullstop [pos = interp;]"));

		// The test expects the XML file under the -o path with ".xml" appended.
		NodeList tokens = Parser.parseTulipaXML(out + ".xml", "").getElementsByTagName("token");
		assertEquals(4, tokens.getLength());
		Element ma = (Element) tokens.item(1);
		assertEquals("ma", ma.getAttribute("word"));
		assertEquals("wypowiedzenie_1", ((Element) ma.getElementsByTagName("tree").item(0)).getAttribute("id"));
	}

	@Test
	public void testNoParse() {
		String log = run("-s", "Ala ma psa.");
		// "psa" anchors no tree, so the whole per-token report is replaced by the "no parse" line
		// naming it.
		assertTrue(log.contains("no parse: no tree anchored by psa"));

		log = run("-s", "Ala ma kotx.");
		assertTrue(log.contains("Unknown lexeme: kotx"));
		// An unknown word must stop the run before any tree selection is printed.
		assertFalse(log.contains("fno_1"));
	}
}
