/*
 * A minimum-priority thread that asks the JVM for a garbage collection every 20 minutes (1,200,000
 * ms) and ignores interrupts. Its constructor does not start it.
 */
package com.dortavan.arch.utility;

public class GCThread extends Thread{
   public GCThread(){
      super("GCThread");
      this.setPriority(Thread.MIN_PRIORITY); 
   }
   
   public void run(){
      
      while(true){
         try {
            Thread.sleep(1200000);
            System.gc();
         } catch (InterruptedException e) {
           ;
         }
      }
   }
}
