package com.dortavan.arch.exception;

/**
 * A business exception for objects that are not initialized
 *
 *
 */

public class InitializationException extends BusinessException {

    /*
     * Error codes
     */
    public final static int OBJECT_NOT_INITIALIZED = 7500;

    /**
     * Leaves the codes unset; call setCode before getMessage or getCode.
     */
    public InitializationException() {
    }

    public InitializationException(int errorCode, String context, Object sourceObject) {
	super(errorCode, context, sourceObject);
    }

}
