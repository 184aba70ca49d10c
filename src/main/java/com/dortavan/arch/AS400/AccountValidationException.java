/*
 * Signals an account validation failure through BusinessException, passing the integer error code,
 * the message and the extra object unchanged; the constants supply codes for zip-code, customer
 * and machine failures.
 */
package com.dortavan.arch.AS400;

import com.dortavan.arch.exception.BusinessException;

/**
 * Business exception for account validation failures.
 */
public class AccountValidationException extends BusinessException
{

    public static final int INVALID_ZIP_CODE = 1401;
    public static final int INVALID_CUSTOMER = 1402;
    public static final int INVALID_MACHINE = 1403;

    public AccountValidationException(int errorCodeIn, String messageIn, Object o) {
        super(errorCodeIn, messageIn,o);

    }


}
