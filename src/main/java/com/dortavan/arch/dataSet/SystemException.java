package com.dortavan.arch.dataSet;

//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
//+    S y s t e m  E x c e p t i o n   
//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

public final class SystemException extends Exception {


  //---------------------------------------------------------
  // Constructor
  //---------------------------------------------------------
  public SystemException ()
  {
    super();			
  }

  /**
   * Checked exception. Both constructors pass straight to Exception and add no fields of their
   * own.
   */
  public SystemException (String msg)
  {
    super(msg);			
  }

}
