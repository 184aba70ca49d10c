package com.dortavan.servlets;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentHashMap;

import com.dortavan.arch.logger.BasicTimingLogger;
import com.dortavan.arch.logger.ITimingAttributes;
import com.dortavan.arch.logger.Logger;
import com.dortavan.arch.utility.Scheduler;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TimerTask;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * This is a framework for Art Data Tracking. It will log the
 * request attributes. After logging the servlet is called to execute the
 * normal processing. Finally, the logging object is closed by recording
 * the current time and outputting the logging attributes.
 *
 * Configuration properties:
 * 1. TimingServlet.PeriodicLoggingRate should be set to 50 (works with the 20/100 thresholds)
 * 2. TimingServlet.RapidRequestTimeoutPeriod should be set to 2000 msec
 * 3. TimingServlet.RapidRequestProtection should be set to true
 */

public class TimingServlet extends HttpServlet {
    private static final Logger logger
      = (Logger)Logger.getLogger(TimingServlet.class.getName());
  static {
    // Logs one line at each level, so the log shows which levels are enabled.
    logger.debug("Debug is Turned on For TimingServlet.");
    logger.info("Info is Turned on For TimingServlet.");
    logger.warn("Warn is Turned on For TimingServlet.");
    logger.error("Error is Turned on For TimingServlet.");
  } /* end static */

  /**
   * service delegates every request here, so setServlet must be called first.
   */
  private static Servlet servlet = null;

  // --------- Class Attributes --------------
  static final String DATE_PATTERN = "MM/dd/yyyy hh:mm:ss a";
  private static FastDateFormat dateFormat = FastDateFormat.getInstance(DATE_PATTERN);
  private static int SECONDS_PER_DAY = 86400;

  // request property
  private static int PERIODIC_LOGGING_RATE = 50;
  /**
   * Milliseconds allowed between calls before a session's burst count resets.
   */
  private static int REPEAT_RESET_RATE = 2000;
  private static boolean RAPID_REQUEST_PROTECTION = true;
  private static ClearSessionQueue clearSessionQueue = new ClearSessionQueue();
  /**
   * Keyed by session id. ClearSessionQueue replaces the whole map once a day.
   */
  private static ConcurrentHashMap sessionCallRateMap = new ConcurrentHashMap();
  private static ITimingAttributes timingAttributes = null;
  private static int lostStateRequestCount = 0;

  // static constant final int variables
  public static final String TOKEN_CREATION_TIME =  "TokenCreationTime";
  public static final String TIMING_TOKEN_COUNT  =  "TimingTokenCount";
  public static final String TIMING_TOKEN        =  "TimingToken";
  public static final String REQUEST_TYPE        =  "RequestType";
  private static final String REQUEST_TYPE_FORWARD = "1";
  private static final String REQUEST_TYPE_USER_REQUEST = "2";
  private static int LOST_STATE_LOGGING_RATE = 2;
  private static int tokenValue = 0;

  // -- these are the initial logger attributes...
  private static String DEFAULT_TIMING_ATTRIBUTES_CLASS =
      "com.dortavan.arch.logger.DefaultTimingAttributes";

  // ----------- Java Bean Methods ------------
  public static void setServlet(Servlet newServlet) {
    servlet = newServlet;
  }

  /**
   * Configuration of the TimingServlet..
   * Goal: - Set the Rate for periodic logging..
   *        -- Rate should be set high: 50, 100 or 1000...
   *       - Set the Request Protection value = true...
   *       - Set the Time out Value fo REPEAT FILTER
   * @param props
   */
  public static void configure(Properties props) {
    // Integer.parseInt throws NumberFormatException if either property is missing or not numeric,
    // before any other setting changes.
    PERIODIC_LOGGING_RATE = Integer.parseInt(
        props.getProperty("TimingServlet.PeriodicLoggingRate"));
    REPEAT_RESET_RATE = Integer.parseInt(
        props.getProperty("TimingServlet.RapidRequestTimeoutPeriod"));
    String rapidRequestProtection = props.getProperty(
        "TimingServlet.RapidRequestProtection");
    String timingAttributesClassName = props.getProperty(
        "TimingServlet.FactoryClass");

    // -- turn on rapid request protection...
    if ("true".equalsIgnoreCase(rapidRequestProtection)) {
      RAPID_REQUEST_PROTECTION = true;
    } else { RAPID_REQUEST_PROTECTION = false; }

    // -- set the timing attributes...
    try {
      // -- if none preset try the default...
      if (timingAttributesClassName == null) {
        timingAttributesClassName = DEFAULT_TIMING_ATTRIBUTES_CLASS;
      }
      loadTimingAttributeClass(timingAttributesClassName);
    } catch (Exception e) {
      logger.error("Error Instantiating TimingAttributes Class "
          + timingAttributesClassName, e);
      // Load failures become IllegalStateException, and timingAttributes keeps its previous value.
      throw new IllegalStateException(
          "Error Instantiating TimingAttributes Class");
    } /* end catch (Exception) */
  } /* end TimingServlet.configure */

  /**
   * This is used to set the TimingAttributes class
   * with explict className
   * @param className
   *        -- of form 'com.dortavan.arch.logger.DefaultTimingAttributes'
   *     this className will create the Default Logging Attributes..
   */
  private static void loadTimingAttributeClass(String className) throws Exception {
    Class c = Class.forName(className);
    // The class needs a public no-argument constructor. It must implement ITimingAttributes, or
    // the cast throws ClassCastException.
    timingAttributes = (ITimingAttributes) c.newInstance();
  } /* end loadTimingAttributeClass */

  // -- set up a timer for once a day for clearing the sessionCallTable...
  public void init() throws ServletException {
    super.init();

    // Read at init, so configure must run before init for the setting to decide whether the daily
    // clear is scheduled.
    if (RAPID_REQUEST_PROTECTION) {
      Scheduler scheduler = Scheduler.getInstance();
      Calendar midnight = Calendar.getInstance();
      midnight.set(Calendar.HOUR_OF_DAY, 23);
      midnight.set(Calendar.MINUTE, 59);
      midnight.set(Calendar.SECOND, 59);
      logger.info("Scheduled a TimingServlet task for "
          + dateFormat.format(midnight.getTime())
           + " and repeating every day");
      // Period is 86400 * 1000 = 86,400,000 ms, one day.
      scheduler.scheduleAtFixedRate(clearSessionQueue,
                                    midnight.getTime(),
                                    SECONDS_PER_DAY*1000);
    } /* end if */
  } /* end TimingServlet.init() */

  /**
   * This is the Service method to be used as the basis
   * of the Application Logging Tracking.  It will delegate
   * to the servlet set...
   *
   * Steps:
   *  1. Create the logging attributes...
   *  2. Add the attributes to the Request..
   *  3. Start Logging
   *  4. delegate to the servlet
   *  5. Stop the logger
   *
   * @param request
   * @param response
   * @throws ServletException
   * @throws IOException
   */
  public void service(HttpServletRequest request,
                      HttpServletResponse response)
      throws ServletException, IOException {
    // Taken before the rate check, so the logged time includes it. getSession(false) never creates
    // a session, so requests without one get a null id and are not rate-tracked.
    long startTime = System.currentTimeMillis();

    // -- get the id of the session..
    String sessionId = (request.getSession(false) == null)
        ? null : request.getSession(false).getId();

    try {
      // -- DOS ATTACK DETECTION SECTION
      if (RAPID_REQUEST_PROTECTION) {
        // -- update the session call-count table
        SessionCallRate scr = addCallToCallRateTable(sessionId);

        // -- anything above 20 calls within 2 seconds is trouble...
        if ((scr != null) && (scr.twoSecondCallCount > 20)) {
          // Above 20 the request is still served. Above 100 it is rejected before the delegate
          // runs.
          logger.info("Possible DOS!!!  RAPID REQUESTS from session: "
              + sessionId);
          // -- NUKE IT IF IT IS A HIGH NUMBER...
          if (scr.twoSecondCallCount > 100) {
            // Above 100 the full request is logged only when the count is a multiple of 101 (101,
            // 202, ...).
            logger.info("Possible DOS!!!  HARD RETURN FOR USER session: "
                + sessionId
                + "  with a count of : "
                + scr.twoSecondCallCount);
            // -- every 101 times output another debug notice...
            if ( (scr.twoSecondCallCount % 101) == 0) {
              logRequestCountExceeded(request);
            }
            // -- after the first 10 offences kill the session...
            if (scr.violationCount > 10) {
              // violationCount grows only when a burst that passed 100 ends, so this needs more
              // than 10 such bursts.
              logger.info(
                  "Possible DOS!!! INVALIDATING THE SESSION for  session: "
                  + sessionId
                  + "  with a count of : "
                  + scr.twoSecondCallCount);
              logRequestCountExceeded(request);
              request.getSession(false).invalidate();
            } /* end if (scr.violationCount) */
            // Returns with no response body and no timing record.
            return;
            // -- okay -- so we have more than 20 requests in two seconds
          } else {
            // Between 21 and 100 the request is logged at 21 and at each multiple of
            // PERIODIC_LOGGING_RATE, for example 50 and 100 with the rate at 50.
            if (scr.twoSecondCallCount == 21) {
              logRequestCountExceeded(request);
            } else if (scr.twoSecondCallCount % PERIODIC_LOGGING_RATE == 0) {
              logRequestCountExceeded(request);
            } /* end if (violation PERIODIC LOGGER) */
          } /* end if (NUKE FROM ORBIT) */
        } /* end if (VIOLATION COUNT)  */
      } /* end if (RAPID_REQUEST_PROTECTION */
    } catch (Throwable t) {
      logger.warn(
        "Throwable in Art Data from Timing Servlet, before servlet.serice was called.", t);
    } /* end catch (Throwable) */
    // -- end protection code section...

    ITimingAttributes ai = null;
    String requestToken = null;
    Date requestDate = null;
    Integer requestCount = null;
    String requestType = null;
    try {
      // Any failure here is logged without its exception, and the request is still served.
      ai = timingAttributes.getNewInstance(request);
      setTimingAttributes(request, startTime);
      // Read after setTimingAttributes so they hold this request's values, which are restored
      // after the delegate runs.
      requestToken = (String) request.getAttribute(TIMING_TOKEN);
      requestDate = (Date) request.getAttribute(TOKEN_CREATION_TIME);
      requestCount = (Integer) request.getAttribute(TIMING_TOKEN_COUNT);
      requestType = (String) request.getAttribute(REQUEST_TYPE);
      BasicTimingLogger.start(ai, startTime);
    } catch (Exception e) {
      logger.error(
          "**ERROR** encountered while logging request.");
    } /* end catch (Exception) */

    // An exception from the delegate propagates, and the timing stop below is skipped.
    servlet.service(request, response);

    try {
      // The delegate can overwrite these shared request attributes, so this request's values go
      // back before stop.
      request.setAttribute(TIMING_TOKEN, requestToken);
      request.setAttribute(TOKEN_CREATION_TIME, requestDate);
      request.setAttribute(TIMING_TOKEN_COUNT, requestCount);
      request.setAttribute(REQUEST_TYPE, requestType);
      BasicTimingLogger.stop(ai);
    } catch (Exception e) {
      logger.error("**ERROR** encountered while logging request.");
    }
  } /* end TimingServlet.service */


 /**
   * Log the request headers, attributes, parameters, etc...
   * @param request
   */
 private static final void logRequestCountExceeded(HttpServletRequest request) {
     // Written at error level. Authorization and Cookie headers are masked; attribute and
     // parameter values are written as given.
     StringBuffer logRecord = new StringBuffer();

     if (request != null) {
         logRecord.append("\n---------Header Records-------------------\n");
         Enumeration enumer = request.getHeaderNames();
         while(enumer.hasMoreElements()) {
             String nextName = (String) enumer.nextElement();
             if (nextName != null) {
                 String nextHeader = request.getHeader(nextName);
                 // -- credentials and session cookies stay out of the log
                 if ("authorization".equalsIgnoreCase(nextName)
                     || "cookie".equalsIgnoreCase(nextName)) {
                     nextHeader = "****";
                 }
                 logRecord.append("\n").append(nextName).append("\t::")
                     .append(nextHeader);
             } /* end if (nextName) */
         } /* end while (enumeration) */

         logRecord.append("\n---------Attribute Records-------------------\n");
         enumer = request.getAttributeNames();
         while(enumer.hasMoreElements()) {
             String nextName = (String) enumer.nextElement();
             if (nextName != null) {
                 Object nextAttribute = request.getAttribute(nextName);
                 if (nextAttribute != null) {
                     logRecord.append("\n").append(nextName).append("\t::")
                         .append(nextAttribute.toString());
                 } else {
                     logRecord.append("\n").append(nextName).append("\t::")
                         .append("Null Attribute Object");
                 }
             } /* end if (nextName) */
         } /* end while (enumeration) */

         logRecord.append("\n---------Parameter Records-------------------\n");
         enumer = request.getParameterNames();

         while(enumer.hasMoreElements()) {
             String nextName = (String) enumer.nextElement();
             if (nextName != null) {
                 // getParameter returns only the first value of a repeated parameter.
                 String nextParameter = request.getParameter(nextName);
                 if (nextParameter != null) {
                     logRecord.append("\n").append(nextName).append("\t::")
                         .append(nextParameter);
                 } else {
                     logRecord.append("\n").append(nextName).append("\t::")
                         .append("Null Parameter String");
                 }
             } /* end if (nextName) */
         } /* end while (enumeration) */

         logRecord.append("\n---------Request Info   -------------------\n");
         logRecord.append("\nMethod      ::  ").append(request.getMethod());
         logRecord.append("\nPathInfo    ::  ").append(request.getPathInfo());
         logRecord.append("\nQueryString ::  ").append(request.getQueryString());
         logRecord.append("\nRequestURL  ::  ").append(request.getRequestURI());
         logRecord.append("\nTime        ::  ").append(System.currentTimeMillis());
     } else {
         logRecord.append("\n the request is Null!!! ").append(System.currentTimeMillis());
     }

     logger.error(logRecord.toString());
 } /* end logRequestCountExceeded */

  /**
   * return the call rate entry for the given session, creating it
   * if it does not exist yet, or null if the session id is null
   *
   */
  protected final SessionCallRate getSessionCallRate(String sessionId) {
      // A new entry starts with lastCallTime set to now. A null id returns null and adds nothing.
      SessionCallRate sessionCallRate = null;

      if (sessionId != null) {
          sessionCallRate = (SessionCallRate)sessionCallRateMap.get(sessionId);
          if (sessionCallRate == null) {
              sessionCallRate = new SessionCallRate(System.currentTimeMillis());
              sessionCallRateMap.put(sessionId, sessionCallRate);
          } /* end if (new Timer) */
      } /* end if (sessionId) */
      return sessionCallRate;
  }/* end getSessionCallRate */


  /**
   * This method updates or creates a SessionCallRate object to the lookup-table
   */
  protected final synchronized SessionCallRate addCallToCallRateTable(String sessionId) {
      SessionCallRate scr = getSessionCallRate(sessionId);
      long time = System.currentTimeMillis();

      // -- set the counter or reset the timer...
      if ((scr != null) && (scr.lastCallTime > 0) &&
          (time - scr.lastCallTime < REPEAT_RESET_RATE)) {
          // The gap is measured from the previous call, not from the start of the burst. With a
          // 2000 ms limit, calls 1000 ms apart keep one burst growing.
          scr.lastCallTime = time;
          scr.twoSecondCallCount++;
      } else {
          // -- no session, nothing to track
          if ((scr == null) && (sessionId == null)) {
              // Reached only for a null session id; every non-null id already has an entry.
              return scr;
          }

          scr.lastCallTime = time;
          // -- a burst above the hard limit counts as a violation
          if (scr.twoSecondCallCount > 100) {
              // The violation is counted when the burst ends, before the count is reset.
              scr.violationCount++;
          }

          // -- reset the CallCount to zero
          scr.twoSecondCallCount = 0;
      } /* end if (timeReset) */
      return scr;
  } /* TimingServlet.addCallToCallRateTable */

  /**
   * Read request-attribute - timingToken.
   *
   * 1. If timing token = null
   * -- then create timing-token, set the token creation time, and set the token count to zero
   * 2. Increment the token count of the request by one
   * 3. Set attribute - token creation time
   *
   * @param request
   * @param time
   */
  protected final static void setTimingAttributes(
      HttpServletRequest request, long time) {
    // With all three attributes present the request continues an existing token: the count goes up
    // by one and the creation time becomes this call's time.
    String requestToken = (String) request.getAttribute(TIMING_TOKEN);
    Date requestDate = (Date) request.getAttribute(TOKEN_CREATION_TIME);
    Integer requestCount = (Integer) request.getAttribute(TIMING_TOKEN_COUNT);
    String requestType = (String) request.getAttribute(REQUEST_TYPE);

    // -- set the timing attributes
    if ((requestToken != null) && (requestDate != null) && (requestCount != null)){
      synchronized(requestToken) {
          requestCount = new Integer(requestCount.intValue() + 1);
          request.setAttribute(TIMING_TOKEN_COUNT, requestCount);
      }
      request.setAttribute(TIMING_TOKEN, requestToken);
      request.setAttribute(REQUEST_TYPE, requestType);
      request.setAttribute(TOKEN_CREATION_TIME, new Date(time));
    } else {
      /* if only some of the attributes are set
       * the request state was lost
      */
      if ((requestToken != null) || (requestDate != null) || (requestCount != null)) {
        // Some but not all attributes present counts as lost state, and a fresh token replaces
        // them.
        lostStateRequestCount++;
        periodicLostStateRequestLogger(request);
      } /* end if (anyNull) */
      // -- create the fresh attributes
      requestToken = getNextTimingToken();
      // A fresh token always starts with count 0 and type user request.
      requestDate = new Date(time);
      requestType = REQUEST_TYPE_USER_REQUEST;
      requestCount = new Integer(0);
      request.setAttribute(TOKEN_CREATION_TIME, requestDate);
      request.setAttribute(TIMING_TOKEN, requestToken);
      request.setAttribute(REQUEST_TYPE, requestType);
      request.setAttribute(TIMING_TOKEN_COUNT, requestCount);
    } /* else - lost request */
  } /* TimingServlet.setTimingAttributes */

  /**
   * This method will generate a token-id for this request.
   * As along as this request return the SAME id the request
   * is considered the same request.
   *
   * Efficiency is extremely important for this system
   * @return
   */
  protected final static synchronized String getNextTimingToken() {
      // Tokens are sequential from "0" and start again from "0" each time the class loads.
      int nextValue = tokenValue++;
      return String.valueOf(nextValue);
  } /* TimingServlet.getNextTimingToken */

  /**
   * Requests with lost timing state are counted; every second one
   * the current count is logged, without flooding the logs.
   *
   * @param request
   */
  private static final void periodicLostStateRequestLogger(
      HttpServletRequest request) {
      // Logs only on even counts: 2, 4, 6, and so on.
      if (logger.isInfoEnabled() && (lostStateRequestCount % LOST_STATE_LOGGING_RATE == 0)) {
          logger.info("*********************************************");
          logger.info("Lost State Request Count increased to: " + lostStateRequestCount);
      }
  }/* end TimingServlet.periodicLostStateRequestLogger */

  //------------------ STATIC CLASS -----------------
  /**
   * Tracks the call rate of a single session.
   */
  private static final class SessionCallRate {
    /**
     * twoSecondCallCount counts calls in the current burst, whatever its length; violationCount
     * counts bursts that ended above 100.
     */
    public long lastCallTime;
    public int twoSecondCallCount = 0;
    public int violationCount;

    public SessionCallRate(long time) {
      lastCallTime = time;
    } /* end SessionCallRate Constructor */
  } /* end SessionCallRate static class */

  /**
  * Class used as basis for a daily task.   Clears the session table ...
  */
  private static class ClearSessionQueue extends TimerTask {
    public void run() {
      logger.info("Clearing " + sessionCallRateMap.size() +
                  " session entries from the sessionCallRateMap at: "
                  + dateFormat.format(Calendar.getInstance().getTime()) + " ...");
      // Replacing the map resets every session's counts and violations together.
      sessionCallRateMap = new ConcurrentHashMap();
    }
  } /* end ClearSessionQueue() */

} /* end TimingServlet */
