package de.belvotia.chorus.dtool.processors;

import java.io.Writer;

/**
 * Interface for classes which emit textual representations of a drawing.
 */
public interface EmitterInterface extends ProcessorInterface {

	/** Sets the writer where this emitter stores its output.
	 */
	public abstract void setWriter(Writer writer);

	/** Returns the current writer where this emitter stores its output.
	 */
	public abstract Writer getWriter();

}
