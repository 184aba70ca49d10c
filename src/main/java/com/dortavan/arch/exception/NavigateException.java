package com.dortavan.arch.exception;

/**
 * NavigateException
 *
 *
 * These are thrown when something is wrong in the navigation logic.
 *
 */

public class NavigateException extends BusinessException {

    /*
     * Error codes
     */
    public final static int CANNOT_NAVIGATE_DIRECTLY = 2301;
    /**
     * These codes are looked up in the exception properties as the strings "2301" to "2303".
     */
    public final static int INVALID_ACTION_PARAM = 2302;
    public final static int MISSING_ACTION_PARAM = 2303;

    public NavigateException() {
    }

    public NavigateException(int errorCode, String context, Object sourceObject) {
	super(errorCode, context, sourceObject);
    }

}
