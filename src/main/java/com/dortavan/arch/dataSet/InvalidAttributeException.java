/*
 * Unchecked lookup error, a ClassCastException subtype, so methods may throw it without declaring
 * it.
 */
package com.dortavan.arch.dataSet;

public final class InvalidAttributeException extends ClassCastException
{

  public InvalidAttributeException() 
  {
    super();
  }


  public InvalidAttributeException(String errorMsg) 
  {
    super(errorMsg);
  }
}
