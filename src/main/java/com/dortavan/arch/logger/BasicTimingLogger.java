/*
 * Writes XML timing events for a servlet request described by an ITimingAttributes bean, which
 * supplies the request, event type, id and user key. configure must run first, because it fetches
 * the loggers and sets the app and branch names; hostName comes from the static initializer. start
 * logs a begin event at DEBUG. stop reads the timing-token attributes from the request,
 * Base64-encodes the query parameters and passes that fragment to getLogMessage, which wraps it in
 * the same EVENT envelope start uses. Exceptions inside stop are caught and reported rather than
 * thrown to the caller.
 */
package com.dortavan.arch.logger;

import com.dortavan.arch.utility.FastStringBuffer;
import com.dortavan.arch.utility.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Builds timing events from an ITimingAttributes bean. start writes a begin event at DEBUG; stop
 * writes the timing event at INFO.
 */
public class BasicTimingLogger {
    
    // Global variables
    
    private static String appName = null;
    /**
     * appName and branchName stay null until configure sets them, and null is written as-is into
     * any record built before then.
     */
    private static String branchName = null;
    private static String hostName = null;
    
    /**
     * STARTUP_DATE is the class-load time; it stands in when the token creation date is missing,
     * so CREATIONTIMEMILLIS and ELAPSED are then measured from class load.
     */
    private static final Date STARTUP_DATE = new Date( );
    /**
     * This Base64 marker opens every QueryParams CDATA section, whether or not any parameters
     * follow it.
     */
    private static final String  ENCODED_SEPARATOR = new String(Base64.encodeBase64( "#P#".getBytes() ));
    
    final static String JSP_DATE_PATTERN = "'<DATE>'MM/dd/yyyy'</DATE><TIME>'hh:mm:ss a'</TIME>'";
    
    private static FastDateFormat jspFormat = FastDateFormat.getInstance(JSP_DATE_PATTERN);
    
    /**
     * These fragments put spaces around each "=", so attributes read as type = "..." in every
     * record from this class.
     */
    private static final String LOGMESSAGE1 = "<EVENT type = \"";
    private static final String LOGMESSAGE2 = " id = \"";
    private static final String LOGMESSAGE3 = " appname = \"";
    private static final String LOGMESSAGE4 = " branchname = \"";
    private static final String LOGMESSAGE5 = " servername = \"";
    private static final String LOGMESSAGE6 = "<PAGE name = \"";
    private static final String LOGMESSAGE7 = "<USERINFO sessionid = \"";
    private static final String LOGMESSAGE8 = "<IP>";
    private static final String LOGMESSAGE9 = "</IP>";
    private static final String LOGMESSAGE10 = "<USERKEY>";
    private static final String LOGMESSAGE11 = "</USERKEY>";
    private static final String LOGMESSAGE12 = "<BROWSER><![CDATA[";
    private static final String LOGMESSAGE13 = "]]></BROWSER>";
    private static final String LOGMESSAGE14 = "</USERINFO>";
    private static final String LOGMESSAGE15 = "</PAGE>";
    private static final String LOGMESSAGE16 = "</EVENT>\n";
    private static final String QUOTE = "\"";
    private static final String GREATER = ">";
    
    /**
     * getLogMessage picks begin "true" when it gets no timing data and "false" otherwise.
     */
    private static final String BEGIN_TRUE = " begin = \"true\">";
    private static final String BEGIN_FALSE = " begin = \"false\">";
    
    private static final String messagePart1 = null;
    
    private static org.apache.log4j.Logger timingLogger = null;
    private static Logger logger = null;
    
    static {
        
        String hs = "unknown";
        
        try
        {
            hs = InetAddress.getLocalHost().toString();
        }
        catch ( UnknownHostException uhe )
        {
            hs = "unknown";
        }
        
        hostName = hs;
    }
    
    public static void configure(Properties props) {
        
        // Both fields get the logger of the same name, so error reports and timing events share
        // one category.
        logger = (Logger) Logger.getLogger(BasicTimingLogger.class.getName());
        timingLogger = Logger.getLogger(BasicTimingLogger.class.getName());
                
        appName = props.getProperty("APPNAME");
        
        // Return unknownApp if appname property is not specified
        if( appName == null )
            appName = "unknownApp";
        
        branchName = props.getProperty("BRANCHNAME");
        // Return unknownBranch if getProperty method returns null
        if( branchName == null )
            branchName = "unknownBranch";
    }
    
    private static String jspformat( Date d1 )
    {
        return jspFormat.format( d1 );
    }
    
    /**
     * Passing null timing data makes getLogMessage write a begin="true" record with no timing
     * section; the level check skips building the string when DEBUG is off.
     */
    public static final void start(ITimingAttributes bean, long millis) {
        if (timingLogger.isDebugEnabled()) {
            timingLogger.debug(getLogMessage(bean, null).toString());
        }
    }
    
    public static final void stop(ITimingAttributes bean) {
        
        try {
            
            HttpServletRequest request = bean.getRequest();
      
            HttpSession session = bean.getRequest().getSession(false);
            
            if (timingLogger.isInfoEnabled()) {
                
                String timingTokenId = null;
                String timingTokenCount = null;
                String timingRequestType = null;
                Date timingTokenCreationDate = null;
                
                // If TimingTokenCount is absent, the cast yields null and intValue throws; the
                // catch then sets token "-1", STARTUP_DATE and type "-6", and the remaining
                // attributes are never read.
                try {
                    timingTokenId = (String)request.getAttribute( "TimingToken" );
                    timingTokenCount = String.valueOf( ((Integer)request.getAttribute( "TimingTokenCount" )).intValue() );
                    timingTokenCreationDate = (Date)request.getAttribute( "TokenCreationTime" );                    
                    timingRequestType = (String)request.getAttribute( "RequestType" );    
                } catch ( Exception e ) {
                    timingTokenId = "-1";
                    timingTokenCreationDate = STARTUP_DATE;
                    timingRequestType = "-6";
                }
                
                // These checks run in order, so later codes win: a null date and a null token
                // first give "-3", then "-4" overwrites it, and "-5" applies only when no earlier
                // case set a type.
                if ( timingTokenCreationDate == null ) {
                    timingRequestType = "-3";  
                    timingTokenCreationDate = STARTUP_DATE;
                }
                
                if ( timingTokenId == null ) {
                    timingTokenId = "-1";
                    timingRequestType = "-4";
                }
                
                if ( timingRequestType == null ) {
                    timingRequestType = "-5";
                }
                
                long now = System.currentTimeMillis();
                
                FastStringBuffer timingData = new FastStringBuffer();
                
                timingData.append("<TIMINGTOKENDATA>");
                timingData.append("<TIMINGTOKEN>").append( timingTokenId ).append( "</TIMINGTOKEN>" );
                timingData.append("<CREATIONTIMEMILLIS>").append( timingTokenCreationDate.getTime() ).append( "</CREATIONTIMEMILLIS>" );
                timingData.append("<CURRENTTIMEMILLIS>").append( now ).append( "</CURRENTTIMEMILLIS>" );
                timingData.append("<REQUESTTYPE>").append( timingRequestType ).append( "</REQUESTTYPE>" );
                timingData.append("</TIMINGTOKENDATA>");
                
                // ELAPSED runs from token creation to now; a token created 250 ms before this call
                // gives 250.
                timingData.append("<ELAPSED>").append(now - timingTokenCreationDate.getTime()).append("</ELAPSED>");
                
                String params = getParameters(bean.getRequest());
                
                // Parameters present are encoded as their "&name=value" string, appended after the
                // marker; getBytes uses the platform default charset.
                if (params == null || params.length() == 0){
                    timingData.append("<QueryParams><![CDATA[").append(ENCODED_SEPARATOR).append("]]></QueryParams>");
                }
                else {
                    params = new String(Base64.encodeBase64( params.getBytes() ));
                    timingData.append("<QueryParams><![CDATA[").append(ENCODED_SEPARATOR).append( params ).append("]]></QueryParams>");
                }
                
                // build the string buffer intending to reduce the number of times
                // a new string is allocated and appended
                
                FastStringBuffer msg = getLogMessage(bean, timingData);              
                
                timingLogger.info(msg.toString());
            }
            
        } catch (Exception e) {   
            
            logger.error("Error Thrown while logging request.");
            e.printStackTrace();
        }
        
    }
    
    /**
     * Builds "&name=value" for each parameter, with only the first value per name from
     * getParameter; a=1 and b=2 give "&a=1&b=2". Any Throwable during the loop appends "#ERROR#"
     * and its message after whatever was built so far.
     */
    private static String getParameters(HttpServletRequest request) {
        FastStringBuffer sb = new FastStringBuffer();
        
        if ( request == null ) {
            // The null result is handled by stop, which then writes only the marker.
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
    
    private static String getPageName(HttpServletRequest request){
        String pageName = "unknown";
        // A null request fails instanceof, so the page name stays "unknown".
        if (request instanceof HttpServletRequest) {
            pageName = request.getRequestURI();
            if (pageName != null && pageName.length() > 0) {
                // Everything from the first '?' is cut, so "/app/page?x=1" becomes "/app/page".
                int questionPos = pageName.indexOf("?");
                if (questionPos != -1){
                    pageName = pageName.substring(0, questionPos);
                }
            }   
        }
        return pageName;
    }

    /**
     * The event type, id and user key come from the bean, and session, address and User-Agent come
     * from its request; timingData is the fragment built by stop, or null for start.
     */
    private static FastStringBuffer getLogMessage(ITimingAttributes bean, FastStringBuffer timingData){
        HttpServletRequest request = bean.getRequest();
        HttpSession session = bean.getRequest().getSession(false);
        FastStringBuffer msg = new FastStringBuffer();
        
        msg.append(LOGMESSAGE1).append(bean.getEventType()).append(QUOTE);
        msg.append(LOGMESSAGE2).append(bean.getId()).append(QUOTE);
        msg.append(LOGMESSAGE3).append(appName).append(QUOTE);
        msg.append(LOGMESSAGE4).append(branchName).append(QUOTE);
        msg.append(LOGMESSAGE5).append(hostName).append(QUOTE+GREATER);
        
        msg.append(LOGMESSAGE6).append(getPageName(request)).append(QUOTE);
        
        if (timingData == null) {
            msg.append(BEGIN_TRUE);        
        } else {
            msg.append(BEGIN_FALSE);
            
        }
        
        
        // This clock read is separate from the one in stop, so DATE and TIME can differ slightly
        // from CURRENTTIMEMILLIS.
        long now = System.currentTimeMillis();
        // get the formatted date/time
        String dateTime = jspformat(new Date(now));
        msg.append(dateTime);
        
        if (timingData != null) {
            // The timing fragment sits between the date/time and USERINFO, inside the PAGE
            // element.
            msg.append(timingData.toString());
        }
        
        
        msg.append(LOGMESSAGE7) .append(session == null ? "nullSession" : session.getId()).append("\">");
        msg.append(LOGMESSAGE8).append(bean.getRequest().getRemoteAddr()).append(LOGMESSAGE9);
        msg.append(LOGMESSAGE10).append(bean.getUserKey()).append(LOGMESSAGE11);
        // The User-Agent header goes through Util.cdataText before it is placed in the BROWSER
        // CDATA section.
        msg.append(LOGMESSAGE12).append(Util.cdataText(request.getHeader("User-Agent"))).append(LOGMESSAGE13);
        msg.append(LOGMESSAGE14);
        msg.append(LOGMESSAGE15);
        msg.append(LOGMESSAGE16);
        
        return msg;
    }
    
}
