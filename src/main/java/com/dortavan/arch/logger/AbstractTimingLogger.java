package com.dortavan.arch.logger;

import com.dortavan.arch.utility.FastStringBuffer;
import com.dortavan.arch.utility.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 *
 * TimingLogger
 * 
 * Writes XML timing events for servlet requests to the timing log.
 * All logging members are static; the constructor only sets the
 * strategy used to look up the user data of a request.
 *
 */

public abstract class AbstractTimingLogger {

  // Global variables

  private static org.apache.log4j.Logger timingLogger = null;
  private static Logger logger = null;

  private static String hostName = "";
  private static String appName = "unknownApp";
  private static String branchName = "unknownBranch";
  
  private static final String TOKEN_CREATION_TIME = "TokenCreationTime";    
  private static final String TIMING_TOKEN_COUNT = "TimingTokenCount";    
  private static final String TIMING_TOKEN = "TimingToken";
  private static final String REQUEST_TYPE = "RequestType";

  private static final String REQUEST_TYPE_FORWARD = "Forward";
  private static final String REQUEST_TYPE_USER_REQUEST = "UserRequest";    
    
  private static final Date STARTUP_DATE = new Date( );
  private static final String  ENCODED_SEPARATOR = new String(Base64.encodeBase64( "#P#".getBytes() ));

  final static String JSP_DATE_PATTERN = "'<DATE>'MM/dd/yyyy'</DATE><TIME>'hh:mm:ss a'</TIME>'";
  
  private static FastDateFormat jspFormat = FastDateFormat.getInstance( JSP_DATE_PATTERN );
  
  static {

      String hs = "unknown";
      
      try
      {
          // InetAddress.toString yields "hostname/address", and that whole form becomes
          // servername.
          hs = InetAddress.getLocalHost().toString();
      }
      catch ( UnknownHostException uhe )
      {
          hs = "unknown";
      }

      hostName = hs;
  }

  public static final String USER_KEY = "UserKEY";
  
  private static ITimingLoggerStrategy loggerStrategy;
  
/**
 * Configures timing logger based on the properties passed in.
 * @param props Properties set to retrieve configuration information.
 */

  public static void configure(Properties props) {

    logger = (Logger) Logger.getLogger("com.dortavan.arch.logger.TimingLoggerOutput");
    timingLogger = Logger.getLogger(AbstractTimingLogger.class.getName()); // Fully qualified class name
    
    // props must be non-null. Missing keys reset to the unknown defaults on every call.
    appName = props.getProperty("APPNAME");
    // Return unknownApp if appname property is not specified
    if (appName == null)
      appName = "unknownApp";

    branchName = props.getProperty("BRANCHNAME");
    // Return unknownBranch if getProperty method returns null
    if (branchName == null)
      branchName = "unknownBranch";
  }

    /**
     * Sets the strategy used to look up the user data of a request.
     *
     */

    public AbstractTimingLogger(ITimingLoggerStrategy ls) {
        // The strategy is held in a static field, so every instance shares it and the most
        // recently constructed one wins. start and stop call it, so an instance has to exist
        // before either is used.
        loggerStrategy = ls;
    }

    public static String jspformat(Date d1) {
        return jspFormat.format(d1);
    }
    
  public static final void begin(String claszNam, Hashtable userData,
      HttpServletRequest request) {
    // timingLogger stays null until configure runs, so configure must come first. Begin events are
    // written only at DEBUG, while stop events need INFO only.
    if (timingLogger.isDebugEnabled()) {

      String userId = null;
      if (userData == null) {
        userId = "nullBean";
      } else if (userData.get(USER_KEY) == null) {
        userId = "nullAuth";
      } else {
        userId = (String)userData.get(USER_KEY);
      }
      
    // get the formatted date/time
    String dateTime = jspformat(new Date());
   
    // build the string buffer intending to reduce the number of times
    // a new string is allocated and appended
    FastStringBuffer msg = new FastStringBuffer();
    
    // Build fast string buffer with header attributes
    msg.append("<EVENT type=\"log\" id=\"jsptiming\"");
    msg.append(" appname=\"").append(appName).append("\" ");
    msg.append(" branchname=\"").append(branchName).append("\" ");
    msg.append(" servername=\"").append(hostName).append("\">");
    
    // append the actual message
    msg.append("<PAGE name=\"").append(claszNam).append("\" begin=").append("\"true\"").append(">");
    msg.append(dateTime);
    // getSession(false) never creates a session, so logging does not start one for an anonymous
    // request.
    msg.append("<USERINFO sessionid=\"").append( request.getSession(false) == null ?
            "nullSession" : request.getSession(false).getId()).append("\">");
    msg.append("<IP>").append(request.getRemoteAddr()).append( "</IP>" );
    msg.append("<USERKEY>").append(userId).append("</USERKEY>");
    msg.append("</USERINFO>");
    msg.append("</PAGE>");
    msg.append("</EVENT>\n");
    timingLogger.debug(msg.toString());
    }
  }

  /**
   * Writes the end event at INFO, as stop does.
   */
  public static void end(String claszNam, Hashtable userData,
      HttpServletRequest request, long begin) {
      endTiming(claszNam, null, userData, request, begin, "end");
  }

  /**
   * Writes the end event at INFO, as stop does.
   */
  public static void end(String claszNam, Throwable t, Hashtable userData,
      HttpServletRequest request, long begin) {
      endTiming(claszNam, t, userData, request, begin, "end");
  }
  
  private static final void endTiming(String claszNam, Throwable t,
      Hashtable userData, HttpServletRequest request, long begin, String endTag) {
      endTiming(claszNam, t, userData, request, begin, endTag, null);
  }
  
  private static final void endTiming(String claszNam, Throwable t,
          Hashtable userData, HttpServletRequest request, long begin, String endTag, String browser) {
      
      if (timingLogger.isInfoEnabled()) {
          String timingToken = null;
          String requestType = null;
          Date timingTokenCreationDate = null;
          
          try {
          
              timingToken = (String)request.getAttribute( TIMING_TOKEN );
              timingTokenCreationDate = (Date)request.getAttribute( TOKEN_CREATION_TIME );
              // If the count attribute is missing, unboxing throws NullPointerException; a wrong
              // type throws ClassCastException. Either way the catch replaces all three values,
              // even ones that were already read.
              requestType = String.valueOf( ((Integer)request.getAttribute( TIMING_TOKEN_COUNT )).intValue() );
              
          } catch ( Exception e ) {
              // Just make sure log contains safe values
              timingToken = "-1";
              // With no token time, CREATIONTIMEMILLIS falls back to the moment this class was
              // loaded.
              timingTokenCreationDate = STARTUP_DATE;
              requestType = "-6";
          }
          
          long now = System.currentTimeMillis();
          
          String userId = null;
          if ( userData == null ) {
              userId = "nullBean";
          } else if ( userData.get(USER_KEY) == null ) {
              userId = "nullAuth";
          } else {
              userId = (String)userData.get(USER_KEY);
          }
          // get the formatted date/time
          String dateTime = jspformat(new Date(now));
       
          // The later checks override earlier ones. A missing token (-4) replaces the -3 for a
          // missing creation time, and -5 applies only while requestType is still null.
          if ( timingTokenCreationDate == null ) {
              requestType = "-3";  
              timingTokenCreationDate = STARTUP_DATE;
          }
      
          if ( timingToken == null ) {
              timingToken = "-1";
              requestType = "-4";
          }
      
          if ( requestType == null ) {
              requestType = "-5";
          }

          // build the string buffer intending to reduce the number of times
          // a new string is allocated and appended
          String message = null;
        
          FastStringBuffer msg = new FastStringBuffer();
          
          // Build fast string buffer with header attributes
          msg.append("<EVENT type=\"log\" id=\"jsptiming\"");
          msg.append(" appname=\"").append(appName).append("\"");
          msg.append(" branchname=\"").append(branchName).append("\"");
          msg.append(" servername=\"").append(hostName).append("\">");
          
          // append the actual message
          msg.append("<PAGE name=\"").append(claszNam).append("\" begin=").append("\"false\"").append(">");
          msg.append(dateTime);
          msg.append("<TIMINGTOKENDATA>");
          msg.append("<TIMINGTOKEN>").append( timingToken ).append( "</TIMINGTOKEN>" );
          msg.append("<CREATIONTIMEMILLIS>").append( timingTokenCreationDate.getTime() ).append( "</CREATIONTIMEMILLIS>" );
          msg.append("<CURRENTTIMEMILLIS>").append( now ).append( "</CURRENTTIMEMILLIS>" );
          msg.append("<REQUESTTYPE>").append( requestType ).append( "</REQUESTTYPE>" );
          msg.append("</TIMINGTOKENDATA>");
          // ELAPSED is measured from the caller's begin value, not from the token creation time.
          // For example, begin 1000 and now 1250 give 250.
          msg.append("<ELAPSED>").append(now - begin).append("</ELAPSED>");
          
          String params = getParameters(request);
          if (params == null || params.length() == 0){
              // QueryParams always starts with the Base64 of "#P#". Those 3 bytes encode to
              // exactly 4 characters with no padding, so a reader can strip a fixed prefix. With
              // no parameters, the field is the prefix alone.
              msg.append("<QueryParams><![CDATA[").append(ENCODED_SEPARATOR).append("]]></QueryParams>");
          }
          else {
              // getBytes uses the platform default charset, so non-ASCII parameter values encode
              // differently on differently configured hosts.
              params = new String(Base64.encodeBase64( params.getBytes() ));
              msg.append("<QueryParams><![CDATA[").append(ENCODED_SEPARATOR).append( params ).append("]]></QueryParams>");
          }
          
          HttpSession session = request.getSession(false);
          msg.append("<USERINFO sessionid=\"").append(session == null ?
                  "nullSession" : session.getId()).append("\">");
          msg.append("<IP>").append(request.getRemoteAddr()).append( "</IP>" );
          msg.append("<USERKEY>").append(userId).append("</USERKEY>");
          msg.append("<BROWSER><![CDATA[").append(Util.cdataText(browser)).append("]]></BROWSER>");
          msg.append("</USERINFO>");
          msg.append("</PAGE>");
          msg.append("</EVENT>\n");
          
          message = msg.toString();
          timingLogger.info(message);
      }

  }
  
  /**
   * Returns null only for a null request. Each parameter is written as "&name=value" using only
   * its first value, so "a=1&a=2" logs "&a=1". On an error, "#ERROR#" plus the message is appended
   * after whatever was already collected.
   */
  private static final String getParameters(HttpServletRequest request) {
      FastStringBuffer sb = new FastStringBuffer();
      
      if ( request == null ) {
          return null;
      }
      
      Enumeration enumer = request.getParameterNames();
      
      try {
          String name = null;
          String nextValue = null;
          while(enumer.hasMoreElements()){
              name = (String)enumer.nextElement();
              nextValue = request.getParameter(name);
              sb.append("&").append(name).append("=").append(nextValue);
          }
      }
      catch(Throwable t) {
          sb.append("#ERROR#").append(t.getMessage());
      }
      return sb.toString();
  }
  
  /**
   * Log out a start message.
   * @param claszNam          programmer defined  section name
   * @param request   request
   */
  public static final void start(String claszNam, HttpServletRequest request) {
      if (timingLogger.isDebugEnabled()) {
          // The strategy lookup is skipped entirely when DEBUG is off.
          Hashtable userData = loggerStrategy.getUserData(request);
          begin(claszNam, userData, request);
      }
  }
  
  /**
   * Log out a stop message.
   * @param claszNam          programmer defined  section name
   * @param request   request
   * @param begin    as generated by System.currentTimeMillis() prior to the matching start() call
   */
    public static final void stop(String claszNam, HttpServletRequest request, long begin) {
        if (timingLogger.isInfoEnabled()) {
            Hashtable userData = loggerStrategy.getUserData(request);
            // The User-Agent header goes into the BROWSER CDATA section.
            endTiming(claszNam, null, userData, request, begin, "end", request.getHeader("User-Agent"));
        }
    }
}
