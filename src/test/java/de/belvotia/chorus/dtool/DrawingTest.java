/*
 * Checks drawings read from inline Malt-XML strings: the analyzer's measures, order types,
 * well-nestedness, round trips through the Malt-XML emitter, interval order, reader edge cases and
 * graffle escaping. The read helper hands each string straight to a SAX parser, using a
 * MaltXMLHandler that collects every drawing it produces.
 */
package de.belvotia.chorus.dtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.belvotia.chorus.dtool.processors.Analyzer;
import de.belvotia.chorus.dtool.processors.GraffleEmitter;
import de.belvotia.chorus.dtool.processors.MaltXMLEmitter;
import de.belvotia.chorus.dtool.processors.ProcessorInterface;
import de.belvotia.chorus.dtool.readers.MaltXMLHandler;
import de.belvotia.chorus.dtool.util.Interval;
import de.belvotia.chorus.dtool.util.Pair;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DrawingTest {

    /**
     * Ala ma kota has positions 0 to 2, with ma at position 1 as the root and the other two words
     * under it, so there are no gaps and no crossing edges.
     */
    private static final String ALA = "<sentence id=\"s1\">"
	+ "<word id=\"1\" form=\"Ala\" deprel=\"subj\" head=\"2\" />"
	+ "<word id=\"2\" form=\"ma\" deprel=\"ROOT\" head=\"0\" />"
	+ "<word id=\"3\" form=\"kota\" deprel=\"obj\" head=\"2\" /></sentence>";

    /** Positions 0..4: 4 is the root over 0 and 1, 2 is under 0, 3 under 1. */
    private static final String ILL_NESTED = "<sentence id=\"s3\">"
	+ "<word id=\"1\" head=\"5\" /><word id=\"2\" head=\"5\" /><word id=\"3\" head=\"1\" />"
	+ "<word id=\"4\" head=\"2\" /><word id=\"5\" head=\"0\" /></sentence>";

    private static List<Drawing> read(String xml) throws Exception {
	final List<Drawing> drawings = new ArrayList<Drawing> ();
	MaltXMLHandler handler = new MaltXMLHandler();
	handler.setProcessor(new ProcessorInterface() {
		public void process(Drawing d) {
		    drawings.add(d);
		}
		public void finish() {
		}
	    });
	SAXParserFactory.newInstance().newSAXParser()
	    .parse(new InputSource(new StringReader(xml)), handler);
	return drawings;
    }

    @Test
    public void analyzerReportsMeasures() throws Exception {
	// s2: 1 is the root, 0 under 2, 2 and 3 under 1. s4: 0 is the root over 1, 2 and 4,
	// 3 under 2 and 5 under 1; the gap of edge 1-5 holds 2-3 and 4, two pieces.
	String xml = "<treebank>" + ALA
	    + "<sentence id=\"s2\"><word id=\"1\" head=\"3\" /><word id=\"2\" head=\"0\" />"
	    + "<word id=\"3\" head=\"2\" /><word id=\"4\" head=\"2\" /></sentence>"
	    + ILL_NESTED
	    + "<sentence id=\"s4\"><word id=\"1\" head=\"0\" /><word id=\"2\" head=\"1\" />"
	    + "<word id=\"3\" head=\"1\" /><word id=\"4\" head=\"3\" /><word id=\"5\" head=\"1\" />"
	    + "<word id=\"6\" head=\"2\" /></sentence></treebank>";
	Analyzer analyzer = new Analyzer();
	StringWriter out = new StringWriter();
	analyzer.setWriter(out);
	for (Drawing d : read(xml)) {
	    analyzer.process(d);
	}
	// In s2, the node at position 2 covers {0,2} with the root 1 in its gap, which gives GD1 and
	// ED1. Its edge 2-0 also crosses edge 1-3, which gives PL-. The s3 line is ILL_NESTED.
	assertEquals("s1 GD0 ED0 PL+ WN+\ns2 GD1 ED1 PL- WN+\n"
		     + "s3 GD1 ED1 PL- WN-\ns4 GD1 ED2 PL- WN+\n", out.toString());
    }

    @Test
    public void blockTreesGiveOrderTypesAndNesting() throws Exception {
	Drawing d = read(ALA).get(0);
	// The middle entry, for the root ma, places subj before the root's own [0] and obj after it,
	// following the word order.
	assertEquals(Arrays.asList("(BLOCK 1 [0])", "(BLOCK 1 subj@1#1 [0] obj@1#1)", "(BLOCK 1 [0])"),
		     new OrderTypeExtractor(d).extract());
	assertTrue(new WellNestednessTest(d).isWellNested());
	// In ILL_NESTED, node 0 covers positions 0 and 2 and node 1 covers 1 and 3. Neither dominates
	// the other, and their spans interleave.
	assertFalse(new WellNestednessTest(read(ILL_NESTED).get(0)).isWellNested());
    }

    @Test
    public void maltXMLOutputReadsBack() throws Exception {
	Drawing d = read(ALA).get(0);
	// The ampersand, the quotes and the angle brackets must survive being written as attributes
	// and parsed back.
	d.setProperty("id", "a&b");
	d.nodes().iterator().next().setProperty("word", "<\"A\">");
	MaltXMLEmitter emitter = new MaltXMLEmitter();
	StringWriter out = new StringWriter();
	emitter.setWriter(out);
	emitter.process(d);

	Drawing back = read(out.toString()).get(0);
	assertEquals("a&b", back.getProperty("id"));
	List<String> words = new ArrayList<String> ();
	for (Node n : back.nodes()) {
	    // Each word is paired with its parent's word, or with "-" for the root, so the check
	    // covers heads as well as forms.
	    words.add(n.getProperty("word") + "/" + (n.isRoot() ? "-" : n.getParent().getProperty("word")));
	}
	assertEquals(Arrays.asList("<\"A\">/ma", "ma/-", "kota/ma"), words);
    }

    @Test
    public void intervalsComeInPositionOrder() throws Exception {
	// 2 is the root over 0, and 1 is a root of its own: the intervals of 2 are [0,0] and [2,2].
	Drawing d = read("<sentence id=\"s5\"><word id=\"1\" head=\"3\" /><word id=\"2\" head=\"0\" />"
			 + "<word id=\"3\" head=\"0\" /></sentence>").get(0);
	Node root = null;
	// Positions follow list order, so the loop leaves root on the last node: position 2, the root
	// over position 0.
	for (Node n : d.nodes()) {
	    root = n;
	}
	Pair<Node,ArrayList<Interval>> last = null;
	// Only the last pair the annotator yields is kept. The assertions read its intervals, [0,0]
	// and [2,2], and need them sorted by start.
	for (IntervalAnnotator a = new IntervalAnnotator(d, root); a.hasNext(); ) {
	    last = a.next();
	}
	assertEquals(0, last.snd.get(0).min);
	assertEquals(2, last.snd.get(1).min);
    }

    @Test
    public void maltReaderTakesEmptyValuesAndRefusesSelfHeads() throws Exception {
	assertEquals("", read("<sentence id=\"s6\"><word id=\"1\" form=\"\" head=\"0\" /></sentence>")
		     .get(0).nodes().iterator().next().getProperty("word"));
	try {
	    // A word that is its own head must make the reader throw, with a SAXException carrying a
	    // NodeOperationException; fail runs only if nothing was thrown.
	    read("<sentence id=\"s7\"><word id=\"1\" head=\"1\" /></sentence>");
	    fail();
	} catch (SAXException e) {
	    assertTrue(e.getException() instanceof NodeOperationException);
	}
    }

    @Test
    public void graffleKeepsTheLetterAfterACaron() throws Exception {
	Drawing d = read(ALA).get(0);
	d.nodes().iterator().next().setProperty("word", "\u010d1a");
	GraffleEmitter emitter = new GraffleEmitter();
	StringWriter out = new StringWriter();
	emitter.setWriter(out);
	emitter.process(d);
	// 269 is the decimal code of U+010D. After the ? that follows the escape, the next characters
	// 1a must still be there.
	assertTrue(out.toString().contains("\\u269?1a"));
    }
}
