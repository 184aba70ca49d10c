package com.dortavan.arch.exception;

/**
 * This class should be used when the incoming data queue response cannot be parsed properly - either because of client
 * or data queue issues. This exception shall be sub classed based on the nature of the failure.
 * 
 */
public class DataQueueResponseParseException extends Exception
{
}
