package com.dortavan.arch.exception;

/**
 * This exception is thrown when an AS400 request is not in the least valid.
 */
public class InappropriateAS400RequestException extends Exception {
}
