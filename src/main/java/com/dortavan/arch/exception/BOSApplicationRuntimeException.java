/*
 * Unchecked exception that pairs a message, and optionally a cause, with an error code that
 * callers read back through getErrCode.
 */
package com.dortavan.arch.exception;

/**
 * Unchecked application exception carrying a message and an error code.
 */
public class BOSApplicationRuntimeException extends RuntimeException {

	/**
	 * Stays null when the message-and-cause constructor is used.
	 */
	private String errCode;

	public BOSApplicationRuntimeException(String message, String errCode) {
		super(message);
		this.errCode = errCode;
	}

	public BOSApplicationRuntimeException(String message, Throwable t) {
		super(message, t);
	}

	public BOSApplicationRuntimeException(String message, Throwable t, String errCode) {
		super(message, t);
		this.errCode = errCode;
	}

	public String getErrCode() {
		return errCode;
	}
}
