package com.dortavan.arch.exception;

/**
 * A business exception for duplicate name when assigning to group
 *
 *
 */

public class DuplicateGroupException extends BusinessException {

    
    /*
     * Error codes
     */
    public final static int DUPLICATE_GROUP_NAME =1003;

    /**
     * Leaves the codes unset; call setCode(DUPLICATE_GROUP_NAME) before getMessage or getCode.
     */
    public DuplicateGroupException() {
    }

    public DuplicateGroupException(int errorCode, String context, Object sourceObject) {
	super(errorCode, context, sourceObject);
    }

}
