/*
 * Runs DTool.main with argument lists on the example treebanks and captures both output streams.
 * It compares them with expected text for each format, the ddt options, shared and split output,
 * pdf files, errors and counting.
 */
package de.belvotia.chorus.dtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** Runs the command line start on the example treebanks. */
public class DToolTest {

    /** Runs DTool.main and returns what it printed on standard output and standard error. */
    private static String[] run(String... args) {
        // The real streams are kept so that the finally block can restore them even when main
        // throws, which lets later tests print normally.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outBytes));
        System.setErr(new PrintStream(errBytes));
        try {
            DTool.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] { outBytes.toString(), errBytes.toString() };
    }

    @Test
    public void analyzesEachFormat() {
        // Each analyze line gives the drawing id followed by GD, ED, PL and WN values, with + and
        // - for yes and no.
        assertEquals("1 GD0 ED0 PL+ WN+\n2 GD1 ED1 PL- WN+\n3 GD1 ED1 PL- WN-\n",
                     run("malt", "analyze", "examples/malt.xml")[0]);
        assertEquals("p1 GD0 ED0 PL+ WN+\n", run("pml", "analyze", "examples/pml.xml")[0]);
    }

    @Test
    public void ddtSkipsHeldOutSentencesAndReportsMalformedOnes() {
        // By default only sentence 1 is printed, and sentence 2 is reported on standard error
        // while the run goes on. Sentence 10 appears only with -all.
        String[] result = run("ddt", "analyze", "examples/ddt.xml");
        assertEquals("1 GD0 ED0 PL+ WN+\n", result[0]);
        assertTrue(result[1].contains("sentence 2: second governor for node n3"));
        assertEquals("1 GD0 ED0 PL+ WN+\n10 GD0 ED0 PL+ WN+\n",
                     run("-all", "ddt", "analyze", "examples/ddt.xml")[0]);
        // Without punctuation, the full stop of sentence 1 is gone.
        assertFalse(run("-nopunct", "ddt", "dxml", "examples/ddt.xml")[0].contains("t4"));
    }

    @Test
    public void severalProcessorsWriteInDrawingOrder() {
        // Within the drawing, output follows the processor order: first the analyze line, then the
        // sentence element, and the plist closes the text.
        String out = run("pml", "analyze,malt,graffle", "examples/pml.xml")[0];
        assertTrue(out.startsWith("p1 GD0 ED0 PL+ WN+\n<sentence id=\"p1\"><word id=\"p1n1\""));
        assertTrue(out.contains("<plist version=\"1.0\">"));
        assertTrue(out.endsWith("</plist>"));
    }

    @Test
    public void splitWritesOneFilePerDrawingWithGaps() throws Exception {
        File dir = Files.createTempDirectory("split").toFile();
        // The prefix places the files in the temporary directory, and the mask 0000 pads the
        // number, giving s0002.txt for drawing 2. No file is expected for drawing 1.
        run("-split", dir + "/s", "0000", ".txt", "malt", "analyze", "examples/malt.xml");
        assertEquals("2 GD1 ED1 PL- WN+\n", new String(Files.readAllBytes(new File(dir, "s0002.txt").toPath())));
        assertTrue(new File(dir, "s0003.txt").exists());
        assertFalse(new File(dir, "s0001.txt").exists());
    }

    @Test
    public void pdfWritesOneDocumentPerDrawing() throws Exception {
        // The pdf emitter is expected to write structure-000001.pdf into the working directory.
        // The finally block removes the files for all three drawings whether or not the check
        // passes.
        File pdf = new File("structure-000001.pdf");
        try {
            run("malt", "pdf", "examples/malt.xml");
            assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        } finally {
            for (String id : new String[] { "1", "2", "3" }) {
                new File("structure-00000" + id + ".pdf").delete();
            }
        }
    }

    @Test
    public void unknownHeadStopsWithItsMessage() throws Exception {
        File bad = File.createTempFile("bad", ".xml");
        // Only the word with head 3 and deprel x is changed to point at id 9, which sentence 2
        // lacks. Sentence 1 is still printed.
        Files.write(bad.toPath(), new String(Files.readAllBytes(new File("examples/malt.xml").toPath()))
                    .replace("head=\"3\" deprel=\"x\"", "head=\"9\" deprel=\"x\"").getBytes("UTF-8"));
        String[] result = run("malt", "analyze", bad.getPath());
        assertEquals("1 GD0 ED0 PL+ WN+\n", result[0]);
        assertTrue(result[1].contains("sentence 2: unknown head ID 9 for node 1"));
    }

    @Test
    public void countsWellNestedDrawings() {
        // Lines run from N down to 1, each giving n and its count separated by a comma.
        assertEquals("5,605\n4,64\n3,9\n2,2\n1,1\n", run("count", "5")[0]);
    }
}
