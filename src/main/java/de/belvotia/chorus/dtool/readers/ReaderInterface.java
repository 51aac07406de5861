/*
 * A reader takes a processor, run reads the input, and finish passes on the closing call.
 */
package de.belvotia.chorus.dtool.readers;

import de.belvotia.chorus.dtool.processors.ProcessorInterface;

public interface ReaderInterface {
  public void setProcessor ( ProcessorInterface theProcessor );
  public ProcessorInterface getProcessor();
  public void run();
  public void finish();
}
