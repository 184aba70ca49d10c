/*
 * Runtime exception for builder failures, passing a message with a string error code, a cause, or
 * both to the parent's matching constructors.
 */
package com.dortavan.arch.exception;

public class BuilderException extends BOSApplicationRuntimeException {

    public static final String XML_PARSING_ERROR = "7001";

    public BuilderException(String message, String errCode) {
        super(message, errCode);
    }

    public BuilderException(String message, Throwable t) {
        super(message, t);
    }

    public BuilderException(String message, Throwable t, String errCode) {
        super(message, t, errCode);
    }
}
