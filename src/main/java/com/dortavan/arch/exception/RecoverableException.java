package com.dortavan.arch.exception;

/**
 * RecoverableException class
 * 
 *
 * A runtime exception carrying a message and an error code.
 *
 */

public class RecoverableException extends BOSApplicationRuntimeException {

    /*
     * constructor
     */
	
	public RecoverableException(String message, String errCode) {
		// errCode is a String, unlike the int codes used by BusinessException subclasses.
		super (message, errCode);
	}


	public RecoverableException(String message, Throwable t) {
		super(message, t);
	}


	public RecoverableException(String message, Throwable t, String errCode) {
		super (message, t, errCode);
	}

}
