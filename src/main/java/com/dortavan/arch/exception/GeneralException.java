package com.dortavan.arch.exception;

/**
 * A business exception categorized as general - use more specific
 *
 *
 */

public class GeneralException extends BusinessException {

    /*
     * Error codes
     */
    public final static int GENERAL_EXCEPTION =1004;
    public final static int CREDIT_CARD_ERROR = 9000;

    /**
     * Leaves the codes unset; call setCode before getMessage or getCode.
     */
    public GeneralException() {
    }

    public GeneralException(int errorCode, String context, Object sourceObject) {
	super(errorCode, context, sourceObject);
    }

}
