/*
 * Pools SSL socket factories on an ObjectPool by supplying its hooks: create returns the platform
 * default factory and validate accepts any non-null object. requestSSLSocketFactory checks a
 * factory out and returnSSLSocketFactory checks it back in.
 */
package com.dortavan.arch.utility;

import com.codestudio.util.ObjectPool;
import com.codestudio.util.PoolMetaData;

import javax.net.ssl.SSLSocketFactory;

public class AssureBuyPool extends ObjectPool{

   public AssureBuyPool(PoolMetaData md){
      super(md);
   }
   
   public void returnSSLSocketFactory(SSLSocketFactory conn){
      super.checkIn(conn);
   }
   
   protected boolean validate(Object o){
      SSLSocketFactory conn = (SSLSocketFactory)o;
      if(o == null)
         return false;
      else
         return true;
   }
   
   protected void expire(Object o){
      o = null;
   }
   
   protected Object create() throws Exception{
     SSLSocketFactory sslFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
     
     return sslFactory;
   }
   
   /**
    * When checkout throws, the error is printed to standard output and the caller gets null.
    */
   public SSLSocketFactory requestSSLSocketFactory(){
      try{
         return(SSLSocketFactory)super.checkOut();      
      }catch(Exception e){
         System.out.print("A error occurred when creating a sslfactory:");
         System.out.println(e);
      }
      return null;
   
      
   }

}
