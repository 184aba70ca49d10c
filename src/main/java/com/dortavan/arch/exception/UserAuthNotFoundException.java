package com.dortavan.arch.exception;

/**
 * UserAuthNotFoundException
 *
 *
 * These are thrown when user authentication and permission is not found.
 *
 */

public class UserAuthNotFoundException extends BOSApplicationRuntimeException {


    /*
     * Error codes
     */
    public final static String AUTHENTICATION_NOT_FOUND = "7001";
    /**
     * Both codes equal "7001", the same as BuilderException.XML_PARSING_ERROR, so the code alone
     * cannot tell these cases apart.
     */
    public final static String PERMISSION_NOT_FOUND = "7001";	


    public UserAuthNotFoundException(String message, String errCode) {
		super (message, errCode);
	}


	public UserAuthNotFoundException(String message, Throwable t) {
		super(message, t);
	}


	public UserAuthNotFoundException(String message, Throwable t, String errCode) {
		super (message, t, errCode);
	}

	 
}
