/*
 * Checked exception for a response that could not be parsed, carrying the underlying exception and
 * a fail-over flag, both set by the constructor through their setters.
 */
package com.dortavan.arch.exception;

/**
 * This Exception is thrown when a response could not be parsed.
 */
public class ParseResponseException extends Exception {
	
    private Exception nestedError;
    /**
     * Read back through isFailOverTerminated(); it stays false unless the constructor or
     * setTerminateFailOver sets it.
     */
    private boolean terminateFailOver;
    
    public Exception getNestedError()
    {
        return nestedError;
    }
    
    public void setNestedError(Exception param)
    {
        this.nestedError = param;
    }
    
	public boolean isFailOverTerminated() {
		return terminateFailOver;
	}

	public void setTerminateFailOver(boolean b) {
		terminateFailOver = b;
	}

    public ParseResponseException(Exception nestedError, boolean terminateFailOver, String errorString) {
        super(errorString);
        this.setNestedError(nestedError);
        this.setTerminateFailOver(terminateFailOver);
    }
}
