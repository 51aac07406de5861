/*
 * Reads the Malt-XML file named by the first argument. For each drawing the reader hands to the
 * anonymous processor, it prints one line with the drawing's id property, its extracted order
 * types and whether it is well-nested.
 */
import de.belvotia.chorus.dtool.Drawing;
import de.belvotia.chorus.dtool.OrderTypeExtractor;
import de.belvotia.chorus.dtool.WellNestednessTest;
import de.belvotia.chorus.dtool.processors.ProcessorInterface;
import de.belvotia.chorus.dtool.readers.MaltXMLHandler;

/** Prints the order types of each drawing of a Malt-XML file and whether its blocks are well-nested. */
public class OrderTypes {
    public static void main(String[] args) {
        MaltXMLHandler reader = new MaltXMLHandler();
        reader.setProcessor(new ProcessorInterface() {
            public void process(Drawing d) {
                System.out.println(d.getProperty("id") + " " + new OrderTypeExtractor(d).extract()
                    + (new WellNestednessTest(d).isWellNested() ? " well-nested" : " not well-nested"));
            }

            public void finish() {
            }
        });
        // Only args[0] is used; with no arguments this throws ArrayIndexOutOfBoundsException
        // before anything is read.
        reader.setInputFile(args[0]);
        reader.run();
        reader.finish();
    }
}
