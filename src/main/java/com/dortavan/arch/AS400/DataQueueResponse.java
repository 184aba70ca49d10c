package com.dortavan.arch.AS400;

import com.dortavan.arch.exception.AS400Exception;
import com.dortavan.arch.exception.GeneralException;
import com.dortavan.arch.exception.InappropriateAS400ResponseException;
import com.dortavan.arch.logger.Logger;
import com.ibm.as400.access.KeyedDataQueue;
import com.ibm.as400.access.KeyedDataQueueEntry;

import java.util.Properties;

public abstract class DataQueueResponse{
  /** the keyed data queue that houses the info (standard) */
  protected KeyedDataQueue _responseDataQueue;
  /** the associated datatQueueRequest */
  protected DataQueueRequest _request;
  /** used to start the first character index */
  protected int _beginIndex;
  /** used to mark the end index */
  protected int _endIndex;
  /** log4j logger instance **/
  private static final Logger logger = (Logger) Logger.getLogger(DataQueueResponse.class.getName());
  /** the data queue lookup time */
  protected static int _dqLookupTime=0;

  /** reads the data queue lookup time from the properties */
  public static void configure(Properties props) {
    // Must run before any keyed read, or the wait stays 0. A missing property makes parseInt throw
    // NumberFormatException.
    _dqLookupTime = Integer.parseInt((String)props.get("DataQueueLookupTime"));
  }

  /**
  * reads the response for the given sequence
  * @throws AS400Exception when the as400 does not behavee
  * @throws Exception when bad things happen
  **/
  public abstract void readResponse(String sequence)throws AS400Exception, Exception;
  protected abstract void buildResponse(String response)throws Exception;

  /**
  * returns a single string represenation of the keyed data queue
  * @param sequence the sequence number for a keyed data queue request
  * @param responseQueueName the string represenation of the dataqueue name
  */
  public byte[] getKeyedResponse(String sequence, String responseQueueName) throws Exception {
    KeyedDataQueueEntry dqData;
    // The key is the sequence space-padded to 15 characters and upper-cased. A sequence longer
    // than 15 throws GeneralException with code 999.
    String key = makeCharsEqual(sequence, DataQueueRequest.getSequenceLength(), 999);
    // Uses the queue the request has currently borrowed from the pool. This is only set while
    // writeRequest is inside its try block.
    AS400DataQueue as400DQ = _request.getAS400DataQueue();
    KeyedDataQueue dq = as400DQ.getKeyedQueue(responseQueueName);
    // Waits up to _dqLookupTime for the entry whose key equals the padded sequence exactly.
    dqData = dq.read(key, _dqLookupTime, "EQ");
    String response = dqData == null ? null : dqData.getString();
          // No entry, or an empty or null string, is rejected, so buildResponse never gets an
          // empty buffer. The bytes use the platform default charset.
          if (response == null || response.equals("")) {
        throw new InappropriateAS400ResponseException("The response was null or an empty string");
    }
    else return response.getBytes();
    }

  /**
  * Advances the parse indexes and returns the new end index
  * @param elementLength length of a single element
  * @param elementCount number of elements that need to be parsed
  */
  protected int calcEndIndex(int elementLength, int elementCount){
    // With _beginIndex 0, elementLength 10 and elementCount 2, both indexes become 20.
    _endIndex = _beginIndex + (elementCount * elementLength);
    _beginIndex=_endIndex;
    return _endIndex;
  }

  /**
  * Pads the string with spaces to the given length and upper-cases it.
  * @param str the string to make equal
  * @param length the integer length of the string
  * @param returnCode the error code to be passed along if needed.
  */
  protected String makeCharsEqual(String str, int length, int returnCode)
     throws GeneralException{
    // check for null strings
    if (str == null) {
      str = " ";
    }

    // length of string
    validateCharsGreater(str, length, returnCode);

    //pad the string to make it even out
    StringBuffer strBuf = new StringBuffer(str);
    while (strBuf.length() < length) {
      strBuf.append(" ");
    }

    return strBuf.toString().toUpperCase();
  }

    /**
    * Throws a GeneralException if the string is longer than length
    */
    private void validateCharsGreater(String str, int length, int returnCode)
      throws GeneralException{
      if (str.length() > length)throw new GeneralException(returnCode, "Field too long", this);
    }

    /**
    * gets the ip address of the machine used by the associated request
    * @returns a String rep of the IP address
    **/

    public String getIPAddress(){
        // Null when no request is attached. Otherwise it is whatever the request reports, which is
        // null outside writeRequest.
        if(_request!=null){
          return _request.getIPAddress();
        }else{
          return null;
        }
    }
        /**
       * Standard debug routine.  Writes to standard output.
       */
      protected void debug (String s) {
        System.out.println(s);
      }
}
