package com.dortavan.arch.logger.io;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Null implementation of the PrintStream class. The print methods are
 * overridden in order to 'go nowhere', so that output written through this
 * stream is discarded.
 * 
 */
public class NullPrintStream extends PrintStream {

	/**
	 * System independent line separator
	 */
	private static final String lineSeparator = System.getProperty("line.separator");
	
	/**
	 * Constructor 
	 * @param out
	 */
	public NullPrintStream(OutputStream out) {
		// PrintStream keeps the wrapped stream. Only the String, Object and char[] print and
		// println overloads below discard output; other print and println overloads, println() and
		// write() still reach that stream.
		super(out);
	}

	/**
	 * Constructor 
	 * @param out
	 * @param autoFlush
	 */
	public NullPrintStream(OutputStream out, boolean autoFlush) {
		super(out, autoFlush);
	}
	
	/**
	 * Do nothing 
	 * @param line
	 */
	public void print(String line) {}
	
	/**
	 * Do nothing 
	 * @param obj
	 */
	public void print(Object obj) {}
	
	/**
	 * Do nothing
	 * @param obj
	 */
	public void print (char[] obj) {}
	
	/**
	 * Do nothing 
	 * @param obj
	 */
	public void println(char[] obj) {}
	
	/**
	 * Do nothing 
	 * @param obj
	 */
	public void println(Object obj) {}
	
	/**
	 * Do nothing 
	 * @param line
	 */
	public void println(String line){}
	
	/**
	 * Do nothing 
	 *
	 */
	public void writeln() {}
	
}
