package com.dortavan.arch.utility;

/**
 * This interface should be implemented by all controllers that use the Utility class
 * getWebResourceAliasFromUtil, so that the getWebResourceAliasFromUtil method 
 * can use it to get the appropriate alias from the appropriate controller
 */

public interface ControllerInterface {   
     /**
      *  a method to get any alias from a specific controller
      *  @param alias the String representing the alias
      *  @return the String representing the alias
      */
    public String getWebResourceAliasFromUtil(String alias);
     
 }
