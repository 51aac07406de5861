/*
 * Fans out each drawing, and the finish call, to every added processor in the order they were
 * added.
 */
package de.belvotia.chorus.dtool.processors;

import de.belvotia.chorus.dtool.Drawing;

import java.util.ArrayList;

public class ProcessorCollection implements ProcessorInterface {

    private ArrayList<ProcessorInterface> processors = new ArrayList<ProcessorInterface>();

    public void add( ProcessorInterface theProcessor ) {
        processors.add(theProcessor);
    }
    
    /**
     * A ProcessingException from one processor stops the loop, so the processors after it never
     * see that drawing.
     */
    public void process( Drawing theDrawing ) throws ProcessingException {
        for( ProcessorInterface lProcessor : processors) {
            lProcessor.process(theDrawing);
        }
    }
    
    public void finish() {
        for( ProcessorInterface lProcessor : processors) {
            lProcessor.finish();
        }
    }
}
