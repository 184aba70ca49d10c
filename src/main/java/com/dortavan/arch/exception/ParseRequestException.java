package com.dortavan.arch.exception;

/**
 * This Exception is thrown when a request could not be parsed.
 */
public class ParseRequestException extends Exception {

    /**
     * This is the only constructor, so every throw must supply a message. No cause is kept.
     */
    public ParseRequestException(String errorString) {
        super(errorString);
    }
}
