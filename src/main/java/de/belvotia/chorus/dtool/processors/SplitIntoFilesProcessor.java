package de.belvotia.chorus.dtool.processors;

import de.belvotia.chorus.dtool.Drawing;

import java.io.IOException;

/**
 * Writes each selected drawing to its own file through the emitter, named from the drawing's id.
 */
public class SplitIntoFilesProcessor implements ProcessorInterface {

    private EmitterInterface emitter;
    private String prefix;
    private String mask;
    private String suffix;
    
    public SplitIntoFilesProcessor( EmitterInterface theEmitter ) {
        emitter = theEmitter;
        prefix = "";
        mask = "";
        suffix = "";
    }
    
    public void setPrefix( String thePrefix ) {
        prefix = thePrefix;
    }

    public void setMask( String theMask ) {
        mask = theMask;
    }

    public void setSuffix( String theSuffix ) {
        suffix = theSuffix;
    }

    /**
     * Padding characters come from the start of the mask. Mask "0000", id "7", prefix "s" and
     * suffix ".txt" give "s0007.txt". With the default empty mask, ids are not padded.
     */
    private String makeFileName( String theID ) {
        String result;
        
        result = theID;
        if( theID.length() < mask.length() ) {
            result = mask.substring(0, mask.length() - theID.length()) + result;
        }
        result = prefix + result + suffix;
        return result;
    }
    
    public void process( Drawing theDrawing ) throws ProcessingException {
        
        /*
         * Ignore all drawings with more than 6 nodes or a gap degree of 0.
         */
        
        if( theDrawing.size() <= 6 && theDrawing.gapDegree() != 0 ) {
            try {
                /*
                 * Determine the file name from the id of the drawing. 
                 */

                if( ! theDrawing.propertyIsSet("id") ) {
                    // This propagates unchanged; only IOException is wrapped below.
                    throw new ProcessingException("drawing lacks ID property");
                }

                /*
                 * Create a new DefaultWriter for the drawing.
                 * Pass it to the emitter and process the drawing.
                 * Close the writer after each drawing.
                 */
                
                DefaultWriter lWriter = new DefaultWriter(makeFileName(theDrawing.getProperty("id")));

                // The writer must be set before process so the output goes to this drawing's file.
                try {
                    emitter.setWriter(lWriter);
                    emitter.process(theDrawing);
                } finally {
                    lWriter.close();
                }
            } catch( IOException theException ) {
                throw new ProcessingException(theException);
            }
        }
    }

    public void finish() {
        emitter.finish();
    }
}
