/*
 * Formats accumulator events as one-line XML records and writes them at INFO. configure fetches
 * the logger and replaces the app, branch and context names, while hostName is fixed once by the
 * static initializer when the class loads. The three send overloads build the same EVENT layout
 * from these shared static fields and differ only in how the Type element is filled and whether
 * the record is written.
 */
package com.dortavan.arch.logger;

import com.dortavan.arch.utility.FastStringBuffer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Static-only helper that writes accumulator events at INFO to the logger named
 * "com.dortavan.arch.logger.TimingLogger". configure must run before any send, since timingLogger is
 * null until then.
 */
public class ArtAccumulator 
{
  private static org.apache.log4j.Logger timingLogger = null;
  /**
   * The quoted literals let one format call emit both tags; hh with a gives a 12-hour clock plus
   * an AM/PM marker, so 15:05:09 prints as 03:05:09 PM.
   */
  final static String DATE_PATTERN = "'<DATE>'MM/dd/yyyy'</DATE><TIME>'hh:mm:ss a'</TIME>'";                
  /**
   * FastDateFormat instances can be shared across threads, so this single static instance serves
   * concurrent send calls.
   */
  private static FastDateFormat dformat = FastDateFormat.getInstance(DATE_PATTERN );  
    
  /**
   * These "unknown" defaults last only until configure runs; configure uses "unknownApp",
   * "unknownBranch" and "unknownContext" when a property is missing, so plain "unknown" in a
   * record means configure never ran.
   */
  static String hostName = "unknown";
  static String contextName = "unknown";
  static String appName = "unknown";
  static String branchName = "unknown";
  
  static 
  {
    String hs = "unknown";
      
      try
      {
          // InetAddress.toString gives the "hostname/address" form, and that whole string goes
          // into the servername attribute.
          hs = InetAddress.getLocalHost().toString();
      }
      catch ( UnknownHostException uhe )
      {
          hs = "unknown";
      }

      hostName = hs;
  }
  
  public static void configure(Properties props)
  {
    // The logger name is fixed rather than taken from this class, so these events land wherever
    // that named logger is routed.
    timingLogger = Logger.getLogger("com.dortavan.arch.logger.TimingLogger");
    // Property File configureation variables
    appName = props.getProperty("APPNAME");
    // Return unknownApp if appname property is not specified
    if (appName == null)
      appName = "unknownApp";
    
    branchName = props.getProperty("BRANCHNAME");
    // Return unknownBranch if getProperty method returns null
    if (branchName == null)
      branchName = "unknownBranch";
    
    contextName = props.getProperty("CONTEXTNAME");
    // Return unknownContext if getProperty method returns null
    if (contextName == null)
      contextName = "unknownContext";
  }
  
//  only captured if TimingLogger category is set to "INFO"
  public static void send(int classify, Object value, boolean isNew)
  {
    // A single clock read supplies the DATE and TIME written in the PAGE element.
    long stopTime = System.currentTimeMillis();
    String dateTime = ArtAccumulator.format(new Date(stopTime));
    
    FastStringBuffer msg = new FastStringBuffer();
    
    // Build fast string buffer with header attributes
    msg.append("<EVENT type=\"log\"");
    msg.append(" appname=\"").append(appName).append("\"");
    msg.append(" branchname=\"").append(branchName).append("\"");
    msg.append(" context=\"").append(contextName).append("\"");
    msg.append(" servername=\"").append(hostName).append("\">");
    // The PAGE name attribute is always empty here and begin is always "false".
    msg.append("<PAGE name=\"").append("\"").append( " begin=\"false\">");
    msg.append(dateTime);
    msg.append("</PAGE>");
    msg.append("<AccumulatorEvent>");
    msg.append("<Classification>").append(classify).append("</Classification>");
    // value.toString() and value.getClass() need a non-null value; a null throws
    // NullPointerException before anything is logged.
    msg.append("<Value>").append(value.toString()).append("</Value>");
    msg.append("<Type>").append(value.getClass().getName()).append("</Type>");
    msg.append("</AccumulatorEvent>");
    msg.append("</EVENT>\n");

    // With isNew false, the message is still built in full but never written.
    if (isNew) {
    timingLogger.info(msg.toString());
    }
    
  }

  public static void send(int classify, Object value)
  {
    long stopTime = System.currentTimeMillis();
    String dateTime = ArtAccumulator.format(new Date(stopTime));
    
    FastStringBuffer msg = new FastStringBuffer();
    
    // Build fast string buffer with header attributes
    msg.append("<EVENT type=\"log\"");
    msg.append(" appname=\"").append(appName).append("\"");
    msg.append(" branchname=\"").append(branchName).append("\"");
    msg.append(" context=\"").append(contextName).append("\"");
    msg.append(" servername=\"").append(hostName).append("\">");
    msg.append("<PAGE name=\"").append("\"").append( " begin=\"false\">");
    msg.append(dateTime);
    msg.append("</PAGE>");
    msg.append("<AccumulatorEvent>");
    msg.append("<Classification>").append(classify).append("</Classification>");
    msg.append("<Value>").append(value.toString()).append("</Value>");
    msg.append("<Type>").append(value.getClass().getName()).append("</Type>");
    msg.append("</AccumulatorEvent>");
    msg.append("</EVENT>\n");
   
    // This overload writes every event, with Type taken from the value's runtime class.
    timingLogger.info(msg.toString());
    
  }

  public static void send(int classify, Object value, String type)
  {
    long stopTime = System.currentTimeMillis();
    String dateTime = ArtAccumulator.format(new Date(stopTime));
    
    FastStringBuffer msg = new FastStringBuffer();
    
    // Build fast string buffer with header attributes
    msg.append("<EVENT type=\"log\"");
    msg.append(" appname=\"").append(appName).append("\"");
    msg.append(" branchname=\"").append(branchName).append("\"");
    msg.append(" context=\"").append(contextName).append("\"");
    msg.append(" servername=\"").append(hostName).append("\">");
    msg.append("<PAGE name=\"").append("\"").append( " begin=\"false\">");
    msg.append(dateTime);
    msg.append("</PAGE>");
    msg.append("<AccumulatorEvent>");
    msg.append("<Classification>").append(classify).append("</Classification>");
    msg.append("<Value>").append(value.toString()).append("</Value>");
    // The caller-supplied type string replaces the runtime class name used by the other overloads.
    msg.append("<Type>").append(type).append("</Type>");
    msg.append("</AccumulatorEvent>");
    msg.append("</EVENT>\n");
    
    timingLogger.info(msg.toString());
    
  }
  
  public static String format(Date d1) 
  {
    return dformat.format(d1);
  }
}
