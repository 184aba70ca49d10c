package com.dortavan.arch.AS400;

import com.dortavan.arch.communication.AS400DataQueueConnection;
import com.dortavan.arch.exception.GeneralException;
import com.dortavan.arch.logger.Logger;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.KeyedDataQueue;

import java.io.Serializable;
import java.util.Properties;

/**
* Base class for the LiveOrder transactions against the AS/400 data queues
**/
public class LiveOrderBase implements Serializable{

/** log4j category **/
private static Logger logger = (Logger) Logger.getLogger(LiveOrderBase.class.getName());

  /** ipAddresses from the configure file that end up passed to the AS400 connection **/
  protected static String _ipAddresses;

  /** the AS400 object that points to the site **/
  protected static AS400 _as400;

  /** Stanard End Program routine */
  protected static final String ENDPGM = "ENDPGM    ";

   /** account routine **/
  protected static final String ACCOUNT = "ACCOUNT   ";

  /**
  * the request data queue we add the query information to
  */
  protected static String _dqRequest;
  public static DataQueue _OEDQ0005;

  /** the response we get from the AS/400 **/
  protected static String _dqResponse;

  public static KeyedDataQueue _OEDQ0006;

  /** the properties used to configure this class **/
  private static Properties properties;

  /** this denotes the last character read from the byte array **/
  protected int _beginIndex = 0;

  /** used to denote the end index of the last parsed element **/
  protected  int _endIndex = 0;
  /**
  * configures the LiveOrder object
  * @param props
  */
  public static void configure (Properties props) {
    // The order matters. The connection has to exist before the two queues are built on it. A
    // missing key leaves the matching string null. All of these are static and shared by every
    // instance.
    properties = props;
    _dqResponse = (String) properties.get("AccountValidationResponseQ");
    _dqRequest = (String) properties.get("AccountValidationRequestQ");
    _ipAddresses = (String) properties.get("AccountValidationIPAddress");
    _as400 = AS400DataQueueConnection.getAS400Connection(_ipAddresses);
    _OEDQ0005 = new DataQueue(_as400, _dqRequest);
    _OEDQ0006 = new KeyedDataQueue(_as400, _dqResponse);
  }

  /**
  * Creates the AS400 connection if there is none yet
  */
  public LiveOrderBase () {
    // Only connects when no shared connection exists. Before configure, _ipAddresses is still null
    // when this runs.
    if(_as400 == null){
        LiveOrderBase.resetAS400Connection();
    }
  }

  /**
   * Rereads the addresses from the stored properties without reconnecting. It needs configure to
   * have run first, since properties is null until then.
   */
  public static synchronized void resetIPAddresses () {
    debug("  resetIPAddresses()");
    _ipAddresses = (String)properties.get("AccountValidationIPAddress");
  }

  /**
  * resets the AS400 connection
  */
  public static void resetAS400Connection () {
    debug("  *** begin resetAS400Connection() ***");
    // Replaces only the shared _as400. _OEDQ0005 and _OEDQ0006 keep the AS400 they were built with
    // in configure.
    _as400 = AS400DataQueueConnection.getAS400Connection(_ipAddresses);
    debug("  *** end resetAS400Connection() ***");
  }
  /**
  * returns the connection
  * @returns the as400 object used to send the request.
  **/
  public AS400 returnConnection() {
    debug("  returnConnection()");
    return _as400;
  }

    /**
    * Pads the string with spaces to the given length and upper-cases it.
    * @param str the string to make equal
    * @param length the integer length of the string
    * @param returnCode the error code to be passed along if needed.
    */
    protected String makeCharsEqual(String str, int length, int returnCode) throws GeneralException{

        // check for null strings
        if (str == null) {
            str = " ";
        }

        // length of string
        validateCharsGreater(str, length, returnCode);

        //pad the string to make it even out
        StringBuffer strBuf = new StringBuffer(str);
        // "ab" with length 5 gives "AB   ". Null gives five spaces. A longer string throws
        // GeneralException carrying returnCode.
        while (strBuf.length() < length) {
            strBuf.append(" ");
        }

        return strBuf.toString().toUpperCase();
    }

    /**
    * Throws a GeneralException if the string is longer than length
    */
    private void validateCharsGreater(String str, int length, int returnCode) throws GeneralException{
        if (str.length() > length)throw new GeneralException(returnCode, "Field too long", this);
    }

    /**
    * Advances the parse indexes and returns the new end index
    * @param elementLength length of the element
    * @param elementCount number of elements on a string
    **/
    protected int calcEndIndex(int elementLength, int elementCount){
        // With _beginIndex 4, elementLength 3 and elementCount 2, both indexes become 10.
        _endIndex = _beginIndex + (elementCount * elementLength);
        _beginIndex=_endIndex;
        return _endIndex;
    }
    private static void debug(String sLogMessage) {
        if (logger.isDebugEnabled()) {
            logger.debug(sLogMessage);
        }
    }

  public static String getIPAddress(){
    try{
      // Null when no connection exists yet or the lookup fails.
      return _as400.getSystemName();
    } catch (Throwable t) {
      return null;
    }
  }
}
