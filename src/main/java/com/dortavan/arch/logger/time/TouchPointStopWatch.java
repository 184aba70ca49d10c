package com.dortavan.arch.logger.time;

import com.dortavan.arch.utility.FastStringBuffer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.log4j.Logger;

/**
 * Times one interval and, on stop, logs it through the timing logger as an EVENT record. App,
 * branch, context and host names are shared by all instances.
 */
public class TouchPointStopWatch {
  private static Logger timingLogger = null;
  private static String hostName = "";
  private int classification = 0;
  static final String DATE_PATTERN =
    "'<DATE>'MM/dd/yyyy'</DATE><TIME>'hh:mm:ss a'</TIME>'";
  private static FastDateFormat dformat =
    FastDateFormat.getInstance(DATE_PATTERN);
  private static String appName = "unknownApp";
  private static String branchName = "unknownBranch";
  private static String contextName = "unknownContext";
  private String payload = "unknownPayload";
  /**
   * -1 in startTime or stopTime means "not set"; getTime depends on this.
   */
  private long startTime = -1;
  private long stopTime = -1;

  static {
    String hs = "unknown";
    try {
      // Resolved once, when the class loads; "unknown" is kept if the local host cannot be
      // resolved.
      hs = InetAddress.getLocalHost().toString();
    } catch (UnknownHostException uhe) {
      hs = "unknown";
    } /* end catch (UnknownHostException) */
    hostName = hs;
  }

  public static String format(Date utilDate) {
    return dformat.format(utilDate);
  }


  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Sets up the timing logger and reads the application, branch and
   *  context names from the properties.
   */
  public static void configure(Properties props) {
    // Each call resets all three names, so a property missing now falls back to its "unknown"
    // default and does not keep an earlier value.
    timingLogger =
      com.dortavan.arch.logger.Logger.getLogger("com.dortavan.arch.logger.TimingLogger");
    appName = props.getProperty("APPNAME");
    if (appName == null) {
      appName = "unknownApp";
    } /* end if */

    branchName = props.getProperty("BRANCHNAME");
    if (branchName == null) {
      branchName = "unknownBranch";
    } /* end if */

    contextName = props.getProperty("CONTEXTNAME");
    if (contextName == null) {
      contextName = "unknownContext";
    } /* end if */
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Constructs a StopWatch with a classification
   */
  public TouchPointStopWatch(int classify) {
    classification = classify;
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Constructs a StopWatch with a classification and payload
   */
  public TouchPointStopWatch(int classify, String payload) {
    classification = classify;
    this.payload = payload;
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Start the logger.
   */
  public void start() {
    // Clearing stopTime first makes getTime report a running watch from the new start.
    stopTime = -1;
    startTime = System.currentTimeMillis();
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Stop the logger and write the elapsed time as a timing event.
   */
  public void stop() {
    stopTime = System.currentTimeMillis();
    // Both the date and ELAPSED use this stopTime, so they agree. timingLogger is set only by
    // configure, which must run before stop.
    String dateTime = format(new Date(stopTime));
    FastStringBuffer msg = new FastStringBuffer();
    msg.append("<EVENT type=\"log\"");
    msg.append(" appname=\"" + appName + "\"");
    msg.append(" branchname=\"" + branchName + "\"");
    msg.append(" context=\"" + contextName + "\"");
    msg.append(" servername=\"" + hostName + "\">");
    msg.append("<PAGE name=\"\"" + " begin=\"false\">");
    msg.append(dateTime);
    msg.append("<ELAPSED>" + getTime() + "</ELAPSED>");
    msg.append("</PAGE>");
    msg.append("<ExternalEvent>");
    msg.append("<Payload>").append(payload).append("</Payload>");
    msg.append("<Classification>" + classification + "</Classification>");
    msg.append("</ExternalEvent>");
    msg.append("</EVENT>\n");
    timingLogger.info(msg.toString());
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Reset this stop watch.  Stops it and leaves it reset to zero.
   */
  public void reset() {
    startTime = -1;
    stopTime = -1;
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Split the logger.
   */
  public void split() {
    // Freezes getTime at this moment. unsplit drops the freeze and keeps the first start, so the
    // suspended span still counts.
    stopTime = System.currentTimeMillis();
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Remove a split from the logger.
   */
  public void unsplit() {
    stopTime = -1;
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Suspend the logger.  The time spent suspended is removed from the
   *  total elapsed, as if the logger had never been started during that period.
   */
  public void suspend() {
    stopTime = System.currentTimeMillis();
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Resume the logger.
   */
  public void resume() {
    // Moves start forward by the suspended span. Example: start 1000, suspend 4000, resume 6000
    // gives startTime 3000, so getTime at 7000 is 4000.
    startTime += System.currentTimeMillis() - stopTime;
    stopTime = -1;
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Get the logger time in milliseconds.  If the logger is running, the
   *  current time is returned.
   *
   *  @return The elapsed time in milliseconds.
   */
  public long getTime() {
    // stopTime -1 means running or never started. A never-started watch reports 0.
    if (stopTime == -1) {
      return (startTime == -1)?
             0:(System.currentTimeMillis() - startTime);
    } /* end if */

    return stopTime - startTime;
  }

  ////////////////////////////////////////////////////////////////////////////////
  /**
   *  Get the logger time in milliseconds as text.  If the logger is running,
   *  the time elapsed so far is returned.
   *
   *  @return The elapsed time in milliseconds.
   */
  public String toString() {
    return "" + getTime();
  }
}
