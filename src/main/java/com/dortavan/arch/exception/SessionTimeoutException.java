package com.dortavan.arch.exception;

/**
 * SessionTimeoutException
 *
 *
 * These defines session exception for session time out
 *
 */

public class SessionTimeoutException extends IllegalStateException {

    /*
     * Error codes
     */
    public final static int SESSION_EXCEPTION = 6000;

}
