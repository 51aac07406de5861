/*
 * Receives drawings one at a time through process, then a separate finish call.
 */
package de.belvotia.chorus.dtool.processors;

import de.belvotia.chorus.dtool.Drawing;

public interface ProcessorInterface {
    public void process(Drawing theStructure) throws ProcessingException;

    public void finish();
}
