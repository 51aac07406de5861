/*
 * A base SAX handler for the format readers: run parses inputFile with this object as the handler.
 * Subclasses build node lists and call process, which wraps them in a Drawing with an id property
 * and hands it to the processor. It also reports errors with parser positions and buffers element
 * text.
 */
package de.belvotia.chorus.dtool.readers;

import de.belvotia.chorus.dtool.Drawing;
import de.belvotia.chorus.dtool.Node;
import de.belvotia.chorus.dtool.processors.ProcessingException;
import de.belvotia.chorus.dtool.processors.ProcessorInterface;

import java.io.File;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler implements ReaderInterface {
  private StringBuffer      cdata        = new StringBuffer();
  private Locator           locator      = null;
  private ProcessorInterface processor    = null;
  private String            inputFile    = null;

  public void setInputFile(String inputFile) {
    this.inputFile = inputFile;
  }

  /**
   * Parses the input file through this handler. A failed parse is reported on standard error.
   */
  public void run() {
    try {
      // Any parse or processing failure, including SAXExceptions thrown by subclasses, ends the
      // run and is printed rather than rethrown.
      SAXParserFactory.newInstance().newSAXParser().parse(new File(inputFile), this);
    } catch (Exception e) {
      System.err.println("error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
    }
  }

  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  public void setProcessor(ProcessorInterface processor) {
    this.processor = processor;
  }

  public ProcessorInterface getProcessor() {
    return this.processor;
  }
  
  public void process( Drawing theDrawing) throws SAXException {
    try {
      processor.process(theDrawing);
    } catch( ProcessingException theException ) {
      // Wrapping lets processor failures pass through the SAX callbacks and stop the parse.
      throw new SAXException(theException);
    }
  }

  public void process(String theID, List<Node> theNodes) throws SAXException {
    Drawing lDrawing = new Drawing(theNodes);
    
    lDrawing.setProperty("id", theID);
    process(lDrawing);
  }

  /**
   * Only prints to standard error, adding line:column when the parser supplied a locator, as in
   * malformed input (12:5): ... It does not throw, so parsing goes on.
   */
  public void malformed(String message) throws SAXException {
    StringBuffer buf = new StringBuffer();

    buf.append("malformed input");
    if (locator != null) {
      int ln = locator.getLineNumber();
      int cn = locator.getColumnNumber();

      buf.append(" (" + ln + ":" + cn + ")");
    }
    buf.append(": " + message);
    System.err.println(buf.toString());
  }

  public void malformed(String sentenceId, String message)
      throws SAXException {
    malformed("sentence " + sentenceId + ": " + message);
  }

  public void finish() {
    processor.finish();
  }

  /*
   *  Subroutines for common tasks
   */

  public String requireAttribute(Attributes at, String name)
      throws SAXException {
    // A missing attribute is reported, and null is still returned to the caller.
    String value = at.getValue(name);

    if (value == null) {
      malformed("missing attribute: " + name);
    }
    return value;
  }

  protected void resetCDATA() {
    cdata = new StringBuffer();
  }

  /**
   * Text is appended across all elements, and only resetCDATA starts a fresh buffer.
   */
  public void characters(char ch[], int start, int length) {
    cdata.append(new String(ch, start, length));
  }

  protected String requireCDATA(String element) throws SAXException {
    String value = cdata.toString();

    // An empty value is reported but still returned as the empty string.
    if (value.equals("")) {
      malformed("empty value for <" + element + ">");
    }
    return cdata.toString();
  }
}
