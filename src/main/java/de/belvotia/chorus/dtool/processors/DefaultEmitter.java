package de.belvotia.chorus.dtool.processors;

import de.belvotia.chorus.dtool.Drawing;

import java.io.IOException;
import java.io.Writer;

public abstract class DefaultEmitter implements EmitterInterface {
	/** The writer where this emitter emits its output.
	 */
	private Writer writer;
	
	public DefaultEmitter() {
		// DefaultWriter() wraps System.out in UTF-8.
		writer = new DefaultWriter();
	}
	
	/* (non-Javadoc)
	 * @see de.belvotia.chorus.dtool.processors.EmitterInterface#setWriter(java.io.Writer)
	 */
	public void setWriter(Writer writer) {
		// The previous writer is neither flushed nor closed.
		this.writer = writer;
	}
	
	/* (non-Javadoc)
	 * @see de.belvotia.chorus.dtool.processors.EmitterInterface#getWriter()
	 */
	public Writer getWriter() {
		return writer;
	}
	
	/** Writes a string to the output. The string is actually emitted
	 * by writing it to the given writer.
	 * @param string
	 * @throws ProcessingException if an IOException occurs while writing to the output.
	 */
	protected void emit(String string) throws ProcessingException {
		try {
			// A PrintWriter, including the default writer, never throws IOException here. It
			// records errors in checkError(), so this catch only fires for other writers.
			writer.write(string);
		} catch (IOException e) {
			throw new ProcessingException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see de.belvotia.chorus.dtool.processors.ProcessorInterface#process(de.belvotia.chorus.dtool.Drawing)
	 */
	public abstract void process(Drawing drawing) throws ProcessingException;
	
	/* (non-Javadoc)
	 * @see de.belvotia.chorus.dtool.processors.ProcessorInterface#finish()
	 */
	public void finish() {
		try {
			// With the default writer this closes System.out.
			writer.close();
		} catch (IOException e) {
			// at this point we just ignore it
			return;
		}
	}

	
}
