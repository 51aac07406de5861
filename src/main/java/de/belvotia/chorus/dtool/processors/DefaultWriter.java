/*
 * PrintWriter subclass whose stream, file-name and File constructors encode text in the UTF-8 held
 * by CS unless a charset name is given. The no-argument form buffers System.out, so its output
 * only appears after a flush or close.
 */
package de.belvotia.chorus.dtool.processors;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Extension of a regular PrintWriter which defaults to emitting to
 * System.out.
 */
public class DefaultWriter extends PrintWriter {

	/**
	 * Used by the constructors that take no charset name.
	 */
	private final static String CS = "UTF-8";

	/**
	 * A Writer already handles characters, so these forms apply no charset.
	 */
	public DefaultWriter(Writer out) {
		super(out);
	}

	public DefaultWriter(Writer out, boolean autoFlush) {
		super(out, autoFlush);
	}

	public DefaultWriter(OutputStream out)
			throws UnsupportedEncodingException {
		// Buffered, so bytes reach out only when the buffer fills, on flush or on close.
		super(new BufferedWriter(new OutputStreamWriter(out, CS)));
	}

	public DefaultWriter(OutputStream out, boolean autoFlush)
			throws UnsupportedEncodingException {
		super(new BufferedWriter(new OutputStreamWriter(out, CS)), autoFlush);
	}

	public DefaultWriter(String fileName) throws FileNotFoundException,
			UnsupportedEncodingException {
		// PrintWriter truncates an existing file or creates a new one.
		super(fileName, CS);
	}

	public DefaultWriter(String fileName, String charsetName)
			throws FileNotFoundException, UnsupportedEncodingException {
		super(fileName, charsetName);
	}

	public DefaultWriter(File file) throws FileNotFoundException,
			UnsupportedEncodingException {
		super(file, CS);
	}

	public DefaultWriter(File file, String charsetName)
			throws FileNotFoundException, UnsupportedEncodingException {
		super(file, charsetName);
	}

	/**
	 * Charset.forName needs no checked UnsupportedEncodingException, so this constructor declares
	 * no exceptions.
	 */
	public DefaultWriter() {
		// No autoFlush; System.out is written in CS like the other streams.
		super(new BufferedWriter(new OutputStreamWriter(System.out, Charset.forName(CS))));
	}
}
