package com.dortavan.arch.exception;

/**
 * This is a checked exception thrown for curious cases when a response is null
 * or inappropriate and nothing could retrieved from it.
 */
public class InappropriateAS400ResponseException extends Exception {
	public InappropriateAS400ResponseException() {
		super();
	}
	/**
	 * The text goes straight to Exception, so a null argument gives a null getMessage().
	 */
	public InappropriateAS400ResponseException(String arg0) {
		super(arg0);
	}
}
