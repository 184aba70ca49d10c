package com.dortavan.arch.exception;

/**
 * This exception should be thrown when there is an error while accessing
 * the session bound data from a request.
 * Defines the following error codes:
 * <ul>
 * <li> JSPBEANCONTAINER_NOT_FOUND = 20000
 * </ul>
 */
public class SessionAccessException extends BOSApplicationRuntimeException
{ 

	/**
	 * Constructor for SessionAccessException
	 * @param message - Message of the exception
	 * @param errCode - Error code of the exception
	 */
	public SessionAccessException(String message, String errCode)
	{ 
		// Error codes are strings, so callers pass a constant such as JSPBEANCONTAINER_NOT_FOUND
		// ("20000") rather than a number.
		super(message, errCode);
	}


	/**
	 * Constructor for SessionAccessException
	 * @param message - Message of the exception
	 * @param t - Throwable
	 */
	public SessionAccessException(String message, Throwable t)
	{ 
		// This form passes no error code, only the cause.
		super(message, t);
	}

	/**
	 * Constructor for SessionAccessException
	 * @param message - Message of the exception
	 * @param t - Throwable
	 * @param errCode - Error code of the exception
	 */
	public SessionAccessException(String message, Throwable t, String errCode)
	{ 
		// This form keeps both the underlying cause and the error code.
		super(message, t, errCode);
	}


	//error codes
	public static final String JSPBEANCONTAINER_NOT_FOUND = "20000";



}
