package com.dortavan.arch.AS400;

import com.dortavan.arch.exception.AS400Exception;
import com.dortavan.arch.exception.InappropriateAS400RequestException;
import com.dortavan.arch.exception.ParseResponseException;
import com.dortavan.arch.logger.Logger;
import com.dortavan.arch.pool.AS400DataQueuePool;
import com.dortavan.arch.xml.ValidationException;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.DataQueue;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
* A class that sends a query (as a String) to an AS/400 DataQueue.
* The response is then read back through the associated DataQueueResponse.
*/
public abstract class DataQueueRequest extends AbstractAS400Connection {

  /** log4j logger instance **/
  protected static Logger logger = (Logger) Logger.getLogger(DataQueueRequest.class.getName());

  /** log4j exception logger instance **/
  protected static Logger _exceptionLogger = (Logger) Logger.getLogger(DataQueueRequest.class.getName() + ".exception");
  protected DataQueueResponse _responseQueue;
  protected AS400DataQueue _as400DataQueue;
  protected int _beginIndex;
  protected int _endIndex;

    // Error nested in the last ParseResponseException raised while
    // reading a response.
    private Exception _nestedError;

    public Exception getNestedError() {
        return _nestedError;
    }

    protected boolean isDown=true;
    /**
    * Hook for subclasses to set up the request data queue; does nothing here.
    **/
    protected void initRequestDataQueue() {};
    private LinkedList _machineIPs = new LinkedList();

    /**
    * Sequence (cursor) sent with the request and used to read the
    * matching response.
    */
    protected String _Sequence;

    /**
    * Module specific information for the request.
    */
    protected String _Module;

    /**
    * Size of module specific information
    */
    protected static final int _Module_length = 10;


    /**
    * Length of the cursor.
    */
    protected static final int _Sequence_length = 15;

    /**
     * Decodes the bytes with the platform default charset and hands off to the String overload.
     * Returns false only if that decoding throws, after logging to both loggers.
     */
    public boolean writeRequest(byte[] requestBytes, String requestQueueName) {
      logger.debug("writeRequest(byte[]) writing bytes as string: '" + new String(requestBytes) + "'");
      String request = null;
      try {
        request = new String(requestBytes);
      } catch (Exception conversionError) {
        writeErrorLogMessage(conversionError, getClass().getName() + ".writeRequest(byte[])",
                             "writeRequest(byte[])", "NA");
        logger.error("writeRequest(byte[]) Error converting byte[] to String", conversionError);
        return false;
      }
      return writeRequest(request, requestQueueName);
    }

  /**
   * Tries each machine in list order until one response is read. With an empty list or only null
   * entries, nothing is written and the result is true. Otherwise the result is that of the last
   * machine tried, except a fail-over-terminated parse error, which returns false at once.
   */
  public boolean writeRequest(String request, String requestQueueName) {
     logger.debug("writeRequest() Diags Line 1 _Module: '" + _Module +  "'\n\n" );

    boolean queryOK = true;
    flush();
    boolean gotPrices = false;
    // This first pass over the list only logs it. A fresh iterator is taken below for the real
    // attempts.
    Iterator iter = _machineIPs.iterator();
    while (iter.hasNext()) {
        debug("writeRequest _machineIPs: " + iter.next() + "~");
    }
    iter = _machineIPs.iterator();

    boolean exceptionOccurred = false;
    boolean connectionExceptionOccurred = false;
    // try each machine in turn until one returns a response
    while ((gotPrices == false ) && iter.hasNext()) {
        exceptionOccurred = false;
        connectionExceptionOccurred = false;
        String nextMachine = (String)iter.next();
        this._currentMachineIP = nextMachine;
        // Null entries are skipped before any pool lookup. setMachineIPs never adds null, but
        // getMachineIPs exposes the list itself.
        if (nextMachine == null) {
            continue;
        }
        // The pool is keyed by the trimmed address. The finally block trims the same way, so the
        // object goes back to the pool it came from.
        _as400DataQueue = (AS400DataQueue) AS400DataQueuePool.getInstance(nextMachine.trim()).getObject();

        DataQueue requestQ = _as400DataQueue.getQueue(requestQueueName);
        try {
            requestQ.write(request);
            try {
                // Reads with the same _Sequence that went into the request. readResponse runs
                // while _as400DataQueue is still borrowed, which getKeyedResponse depends on.
                _responseQueue.readResponse(_Sequence);
                gotPrices = true;
                queryOK = true;
            }catch(ParseResponseException parseException) {
                writeErrorLogMessage(parseException.getNestedError(), getClass().getName() + ".writeRequest()", "readResponse()", nextMachine);
                queryOK = false;
                exceptionOccurred = true;

                _nestedError = parseException.getNestedError();
                // Stops fail-over to the remaining machines. The finally block still runs first
                // and hands the queue back to the pool.
                if (parseException.isFailOverTerminated()) {
                    return false;
                }

            }catch (ConnectionDroppedException e){
                writeErrorLogMessage(e, getClass().getName() + ".writeRequest()", "readResponse()", nextMachine);
                queryOK = false;
                connectionExceptionOccurred = true;
                exceptionOccurred = true;
            } catch (Throwable writeError) {
                writeErrorLogMessage(writeError, getClass().getName() + ".writeRequest()", "readResponse()", nextMachine);
                queryOK = false;
                exceptionOccurred = true;
            }
        } catch (ConnectionDroppedException e){
                writeErrorLogMessage(e, getClass().getName() + ".writeRequest()", "writeRequest()", nextMachine);
                queryOK = false;
                connectionExceptionOccurred = true;
                exceptionOccurred = true;
        } catch (Throwable writeError) {
            writeErrorLogMessage(writeError, getClass().getName() + ".writeRequest()", "writeRequest()", nextMachine);
            queryOK = false;
            exceptionOccurred = true;
        } finally {
                // After a dropped connection the pooled object is destroyed rather than released,
                // so it is not handed out again. Either way _as400DataQueue is null after
                // writeRequest, so getAS400DataQueue returns null and getIPAddress returns null.
                if (connectionExceptionOccurred) {
                    AS400DataQueuePool.getInstance(nextMachine.trim()).destroyObject(_as400DataQueue);
                    _as400DataQueue = null;
                } else {
                        AS400DataQueuePool.getInstance(nextMachine.trim()).releaseObject(_as400DataQueue);
                        _as400DataQueue = null;
                }
        }//finally
    }// while
    return queryOK;
  }

  /**
  * abstract method that creates a string to be passed to an AS400 Data Queue.
  **/
  public abstract String buildRequest()throws ValidationException, InappropriateAS400RequestException;

  /**
   * Output layout: class~method, then the exception class name with no separator, then
   * ~message~sequence~machine.
   */
  public void writeErrorLogMessage(Throwable t, String classMessage, String methodMessage, String nextMachine) {
    StringBuffer sb = new StringBuffer();
    sb.append(classMessage).append("~").append(methodMessage);
    sb.append(t.getClass().getName()).append("~").append(t.getMessage()).append("~");
    sb.append(_Sequence).append("~").append(nextMachine);
    _exceptionLogger.info(sb.toString());
  }

    /**
    * Returns the DataQueueResponse object that reads the response to this Data Queue request.
    */
 public DataQueueResponse getResponseDataQueue() {
    return _responseQueue;
  }

  /**
   * Returns the AS400DataQueue that this request uses to access thet AS400 Data Queue.
   */
  public AS400DataQueue getAS400DataQueue(){
    return _as400DataQueue;
  }

  /**
   * Returns the system name of the AS400 behind the current data queue,
   * or null if it cannot be determined.
   */
  public String getIPAddress(){
    try{
      // Any failure, including a null _as400DataQueue outside writeRequest, yields null.
      return _as400DataQueue.getAS400().getSystemName();
    } catch (Throwable t) {
      return null;
    }
  }

    public String getCurrentMachineIP() {
      return this._currentMachineIP;
    }

    public LinkedList getMachineIPs(){
      return _machineIPs;
    }
    /**
     * Splits on commas. StringTokenizer skips empty tokens, and tokens equal to "null" in any case
     * are dropped. Tokens are not trimmed here. They are appended, so repeated calls accumulate
     * and duplicates are kept. A null argument throws NullPointerException.
     */
    public void setMachineIPs(String as400MachineList) {
        StringTokenizer st = new StringTokenizer(as400MachineList, ",");
        while(st.hasMoreTokens()){
            String s = st.nextToken();
            if(s!=null && !s.equalsIgnoreCase("null")){
                _machineIPs.addLast(s);
            }
        }//while
    }
  /**
  * Always reports the connection as valid.
  */
    public boolean validateConnection() {
    return true;
    }
    private String _currentMachineIP;

  /**
   * Advances the parse indexes by elementCount elements of elementLength
   * and returns the new end index.
   */
  protected int calcEndIndex(int elementLength, int elementCount) {
    // With _beginIndex 10, elementLength 5 and elementCount 3, the end is 25 and the next field
    // starts at 25. Successive calls therefore walk consecutive fixed-width fields.
    _endIndex = _beginIndex + (elementCount * elementLength);
    _beginIndex = _endIndex;
    return _endIndex;
  }
  /**
   * Pads the string with spaces to the given length and upper-cases it.
   */
  protected String makeCharsEqual(String str, int length, int returnCode)
     throws ValidationException{
    // check for null strings
    if (str == null) {
      // Null becomes a single space, so the result is all spaces of the given length.
      str = " ";
    }

    // length of string
    validateCharsGreater(str, length, returnCode);

    //pad the string to make it even out
    StringBuffer strBuf = new StringBuffer(str);
    // "ab" with length 5 gives "AB   ". A longer string throws ValidationException carrying
    // returnCode. An exact-length string is only upper-cased.
    while (strBuf.length() < length) {
      strBuf.append(" ");
    }

    return strBuf.toString().toUpperCase();
  }

  /**
  * Throws a ValidationException if the string is longer than length
  */
  private void validateCharsGreater(String str, int length, int returnCode)
    throws ValidationException{
    if (str.length() > length)
          throw new ValidationException(returnCode);
  }

    /**
    * Left-pads the string with zeros to the given length.
    */
    public String makeNumEqual(String str, int length, int returnCode)
    throws ValidationException{
        StringBuffer buff = new StringBuffer();

        // "42" with length 5 gives "00042"; null gives "00000". A longer string throws
        // ValidationException.
        if(str==null){
            str="0";
        }

        validateCharsGreater(str, length, returnCode);

        while (str.length()+buff.length() < length){
            buff.append("0");
        }
        buff.append(str);

        return buff.toString().toUpperCase();
    }

    public synchronized void resetDataQueue() throws AS400Exception {
   }

      public void flush(){
      }

      /**
       * Standard debug routine.  Uses log4j.
       */
      private void debug (String s) {
        if (logger.isDebugEnabled()) {
          logger.debug(s);
        }
      }

  /**
   * Constant for the _Sequence length.
   */
  public static int getSequenceLength (){
    // Always 15. It sets the width of the response key built in
    // DataQueueResponse.getKeyedResponse.
    return _Sequence_length;
  }
}
