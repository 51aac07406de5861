/*
 * Parses the command line, picks a reader for the treebank format, builds one emitter per named
 * processor, and lets the reader feed its drawings to all of them together. The form "count N"
 * runs the well-nested drawings counter instead. Options come first, then exactly three words: the
 * format, the processor list and the file. Any IllegalArgumentException thrown during the run ends
 * with the usage text on standard error and exit status 1.
 */
package de.belvotia.chorus.dtool;

import de.belvotia.chorus.dtool.combinatorics.WellNestedDrawingsCounter;
import de.belvotia.chorus.dtool.processors.Analyzer;
import de.belvotia.chorus.dtool.processors.DXMLEmitter;
import de.belvotia.chorus.dtool.processors.DefaultWriter;
import de.belvotia.chorus.dtool.processors.EmitterInterface;
import de.belvotia.chorus.dtool.processors.GraffleEmitter;
import de.belvotia.chorus.dtool.processors.MaltXMLEmitter;
import de.belvotia.chorus.dtool.processors.PDFEmitter;
import de.belvotia.chorus.dtool.processors.ProcessorCollection;
import de.belvotia.chorus.dtool.processors.SplitIntoFilesProcessor;
import de.belvotia.chorus.dtool.readers.DDTXMLHandler;
import de.belvotia.chorus.dtool.readers.MaltXMLHandler;
import de.belvotia.chorus.dtool.readers.PMLHandler;
import de.belvotia.chorus.dtool.readers.XMLHandler;

/**
 * Command line start: reads a treebank and runs the named processors on its drawings, or counts
 * well-nested drawings.
 */
public class DTool {

    private static final String USAGE =
        "usage: DTool [-all] [-nopunct] [-split PREFIX MASK SUFFIX] ddt|malt|pml PROCESSOR[,PROCESSOR...] FILE\n"
        + "       DTool count N\n"
        + "processors: analyze dxml malt graffle pdf; -all and -nopunct apply to ddt";

    private static XMLHandler reader( String theFormat, boolean theAll, boolean theNoPunct ) {
        if( theFormat.equals("ddt") ) {
            DDTXMLHandler lReader = new DDTXMLHandler();

            // Without -all the training-data option is on, and -all turns it off. Neither -all nor
            // -nopunct has any effect on malt or pml.
            lReader.optionTrainingData(!theAll);
            lReader.optionRemovePunctuation(theNoPunct);
            return lReader;
        } else if( theFormat.equals("malt") ) {
            return new MaltXMLHandler();
        } else if( theFormat.equals("pml") ) {
            return new PMLHandler();
        }
        throw new IllegalArgumentException(theFormat);
    }

    private static EmitterInterface emitter( String theName ) {
        switch( theName ) {
        case "analyze": return new Analyzer();
        case "dxml": return new DXMLEmitter();
        case "malt": return new MaltXMLEmitter();
        case "graffle": return new GraffleEmitter();
        case "pdf": return new PDFEmitter();
        default: throw new IllegalArgumentException(theName);
        }
    }

    public static void main( String[] args ) {
        try {
            // A non-numeric N makes parseInt throw NumberFormatException, which is a subclass of
            // IllegalArgumentException, so "count x" also prints the usage text.
            if( args.length == 2 && args[0].equals("count") ) {
                new WellNestedDrawingsCounter(Integer.parseInt(args[1])).sequence();
                return;
            }
            boolean lAll = false;
            boolean lNoPunct = false;
            String[] lSplit = null;
            int i = 0;

            // Only leading arguments that start with "-" are options. The loop stops at the first
            // other word, and i then points at the format.
            for( ; i < args.length && args[i].startsWith("-"); i++ ) {
                if( args[i].equals("-all") ) {
                    lAll = true;
                } else if( args[i].equals("-nopunct") ) {
                    lNoPunct = true;
                } else if( args[i].equals("-split") && i + 3 < args.length ) {
                    lSplit = new String[] { args[i + 1], args[i + 2], args[i + 3] };
                    i += 3;
                } else {
                    throw new IllegalArgumentException(args[i]);
                }
            }
            // Example: "-nopunct ddt analyze f.xml" leaves i at 1, and 4 - 1 = 3 words remain; an
            // extra or a missing word is rejected.
            if( args.length - i != 3 ) {
                throw new IllegalArgumentException();
            }
            // The reader is made before the emitters, so a bad format is reported before a bad
            // processor name, and both are reported before any input is read.
            XMLHandler lReader = reader(args[i], lAll, lNoPunct);
            ProcessorCollection lProcessors = new ProcessorCollection();
            // The emitters share one writer, so their output keeps the order of the drawings and
            // the first finish flushes all of it.
            DefaultWriter lOut = new DefaultWriter();

            for( String lName : args[i + 1].split(",") ) {
                EmitterInterface lEmitter = emitter(lName);

                if( lSplit == null ) {
                    lEmitter.setWriter(lOut);
                    lProcessors.add(lEmitter);
                } else {
                    // With -split, each emitter gets its own splitter with the same prefix, mask
                    // and suffix, and it is never given the shared writer.
                    SplitIntoFilesProcessor lSplitter = new SplitIntoFilesProcessor(lEmitter);

                    lSplitter.setPrefix(lSplit[0]);
                    lSplitter.setMask(lSplit[1]);
                    lSplitter.setSuffix(lSplit[2]);
                    lProcessors.add(lSplitter);
                }
            }
            lReader.setProcessor(lProcessors);
            lReader.setInputFile(args[i + 2]);
            lReader.run();
            lReader.finish();
        } catch( IllegalArgumentException theException ) {
            System.err.println(USAGE);
            System.exit(1);
        }
    }
}
