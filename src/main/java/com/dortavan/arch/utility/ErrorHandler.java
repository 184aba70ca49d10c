/*
 * The only constructor is protected, so only subclasses or classes in this package can create
 * instances.
 */
package com.dortavan.arch.utility;

public class ErrorHandler{
   
   protected ErrorHandler(){}
   
   protected void finalize() throws Throwable{
      super.finalize();
   }
}
