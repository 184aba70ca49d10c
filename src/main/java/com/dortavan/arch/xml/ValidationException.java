/*
 * Checked exception carrying an integer error number; the number-only constructor leaves the
 * message null.
 */
package com.dortavan.arch.xml;

	public class ValidationException extends Exception  
	{	
		private int errorNumber;
		public ValidationException(String errorString, int errorNumber) {
			super(errorString);
			this.errorNumber = errorNumber;
		}	
		
		public ValidationException( int errorNumber) {
			this.errorNumber = errorNumber;
		}
	
		public int getErrorNumber()
		{
			return errorNumber;	
		}
	}
