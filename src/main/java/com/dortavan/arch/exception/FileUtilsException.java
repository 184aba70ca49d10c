package com.dortavan.arch.exception;

import java.io.IOException;

/** 
 * Class: FileUtilsException.java 
 *  
 * This class is used for exceptions from FileUtils 
 * It extends IOException. 
 *  
 */ 

public class FileUtilsException extends IOException {

      
	 /**
	  * The cause is held only here and is not passed to IOException, so getCause does not return
	  * it.
	  */
	 private Throwable ex;


  public FileUtilsException(String name, Throwable t) {
		super(name);
		 ex = t;
	}

	  public FileUtilsException(String name) {
		super(name);
  	}

public Throwable getException() {
    return ex;
  }


}
