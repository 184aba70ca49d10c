/*
 * Reads the reply to a customer validation request from the AS400 keyed response queue and splits
 * the fixed-width reply into sequence, return code, pricing machine, return counter and contract
 * numbers, held in an AttributeSet. configure(Properties) must run first: it sets the shared
 * static timeout and the properties that supply the fallback pricing machine address. readResponse
 * feeds the full parser, and custServiceReadResponse feeds a shorter parser that keeps only the
 * sequence and return code. Afterwards, succeeded() and returnCode() interpret the stored return
 * code.
 */
package com.dortavan.arch.AS400;

import com.dortavan.arch.dataSet.AttributeSet;
import com.dortavan.arch.logger.Logger;
import com.ibm.as400.access.KeyedDataQueueEntry;

import java.util.ArrayList;
import java.util.Properties;

public class CustValResponse extends DataQueueResponse {

  /**
   * Reply field widths in characters, in record order; each contract number takes 20 characters.
   */
  static final int                    _sequence_length         = 15;
  static final int                    _returnCode_length       = 4;
  static final int                    _pricingMachine_length   = 8;
  static final int                    _returnCounter_length    = 3;
  static final int                    _contractNumber_length   = 20;

  private static final String[] attributeNames = {
    "sequence", "returnCode", "pricingMachine", "returnCounter",
    "contractNumbers"};

  /**
   * Static, so one configure call sets the wait for every instance; it stays 0 until configure
   * runs.
   */
  private static int QUEUE_READ_TIMEOUT; // in seconds.

  private AttributeSet _OEDQ006AttributeSet = new AttributeSet(attributeNames);
  private static Logger logger = (Logger) Logger.getLogger(com.dortavan.arch.AS400.CustValResponse.class.getName());
  /**
   * Name of the response queue, read from the properties and used here only in debug output.
   */
  protected static String               _dqResponse = null;  // the name of the response data queue
  private static Properties properties = null;
  
  public static void configure( Properties props ) {
    properties = props;
    _dqResponse = (String) properties.get("AccountValidationResponseQ");
    // A missing or non-numeric DataQueueLookupTime makes parseInt throw NumberFormatException.
    QUEUE_READ_TIMEOUT = Integer.parseInt((String)properties.get("DataQueueLookupTime"));
  }

  /**
   * Leaves _request null, so on such an instance only buildResponse can be called, as main does.
   */
  private CustValResponse() {
  }
  public CustValResponse(DataQueueRequest dqr) {
    // The request gives access to the AS400DataQueue whose response queue is read.
    _request = dqr;
    initResponseDataQueue();
  }
  private void initResponseDataQueue() {
  }

  public void readResponse( String sequence ) throws Exception {
    debug("Begin readResponse (" + sequence + ")");
    debug("Before _OEDQ0006.read (" + _dqResponse + ")");
    // The key goes through makeCharsEqual with the 15-character sequence width, as the request did
    // when writing, so both sides use the same key form. The "EQ" read returns only an entry whose
    // key equals it and waits up to QUEUE_READ_TIMEOUT seconds.
    sequence = makeCharsEqual(sequence, _sequence_length, 999);
    KeyedDataQueueEntry dqData = _request.getAS400DataQueue().getCustValResponseQueue().read(sequence, QUEUE_READ_TIMEOUT, "EQ");
    debug("After _OEDQ0006.read");

    // No entry within the timeout leaves no response, which the build step refuses.
    String response = dqData == null ? null : dqData.getString();

    debug("CustVal Response:" + response );
    buildResponse( response );
    debug("End readResponse");
  }

  protected void buildResponse( String response ) throws IllegalArgumentException {

    if ( response == null ) {
      throw new IllegalArgumentException ( "Response String From Custval is null!" );
    }
    debug("Begin buildResponse (" + response + ")");
    // Parsing restarts at the first character for every response.
    _beginIndex = 0;
    String sequence = response.substring(_beginIndex, calcEndIndex(_sequence_length, 1));

    String returnCode = response.substring(_beginIndex, calcEndIndex(_returnCode_length, 1));
    setReturnCode( returnCode );

    // A non-numeric return code throws NumberFormatException out of this method.
    int returnCodeNumber = Integer.parseInt( returnCode );
    // For any code other than 0 or 2006 only the return code is kept, and the sequence, pricing
    // machine, counter and contracts stay unset.
    if ( ( returnCodeNumber != 0 ) && ( returnCodeNumber != 2006 ) ) {
       return;
    }

    String pricingMachine = response.substring(_beginIndex, calcEndIndex(_pricingMachine_length, 1));

    String returnCounter = response.substring(_beginIndex, calcEndIndex(_returnCounter_length, 1));

    ArrayList contractNumbers = new ArrayList();

    // Always builds exactly two entries from the counter. Counter 0 gives two spaces. Counter 1
    // gives the first 19 characters plus a space, then a space. Counter 2 gives a full
    // 20-character entry, then 19 characters plus a space. A counter of 3 or more gives two full
    // 20-character entries, and a non-numeric counter throws NumberFormatException.
    for (int i=0;i<2;i++) {
      if(Integer.parseInt(returnCounter) == 0) {
        contractNumbers.add(i, " ");
      } else if (Integer.parseInt(returnCounter) == 1 && i == 1) {
        contractNumbers.add(i, " ");
      } else if (i+1 == Integer.parseInt(returnCounter)) {
        contractNumbers.add(i, (response.substring(_beginIndex, calcEndIndex(_contractNumber_length-1, 1)))+(" "));
      } else {
        contractNumbers.add(i, response.substring(_beginIndex, calcEndIndex(_contractNumber_length, 1)));
      }
    }

    setSequence(sequence);

    // A blank machine falls back to the configured AccountValidationIPAddress, which needs
    // configure to have run.
    if ( pricingMachine == null || pricingMachine.trim().length() == 0 ) {
      pricingMachine = (String) properties.get("AccountValidationIPAddress");
      debug("No Machine Returned from cust val, using: " + pricingMachine);
    }
    else {
      debug("Machine Returned from cust val: " + pricingMachine);
    }
    
    setPricingMachine(pricingMachine);
    setReturnCounter( returnCounter );
    setContractNumbers( contractNumbers );

    debug("End buildResponse");
  }

  
  public void custServiceReadResponse( String sequence ) throws Exception {
    debug("Begin readResponse (" + sequence + ")");
    debug("Before _OEDQ0006.read (" + _dqResponse + ")");
    sequence = makeCharsEqual(sequence, _sequence_length, 999);
    KeyedDataQueueEntry dqData = _request.getAS400DataQueue().getCustValResponseQueue().read(sequence, QUEUE_READ_TIMEOUT, "EQ");
    debug("After _OEDQ0006.read");

    // No entry within the timeout leaves no response, which the build step refuses.
    String response = dqData == null ? null : dqData.getString();

    debug("CustVal Response:" + response );
    custServiceBuildResponse( response );
    debug("End readResponse");
  }
  
  
  protected void custServiceBuildResponse( String response ) throws IllegalArgumentException {

    if ( response == null ) {
        throw new IllegalArgumentException ( "Response String From Custval is null!" );
    }
    // The total is 15 + 4 + 8 + 3 + 20 = 50 characters.
    int _totalLen = (_sequence_length + _returnCode_length + _pricingMachine_length + _returnCounter_length + _contractNumber_length);
    int responseLength = response.length();
    // A short reply gets 50 spaces appended, more than the shortfall, so the later substrings stay
    // in range; for example, a 19-character reply becomes 69 characters.
    if (responseLength < _totalLen) {
        StringBuffer strBuf = new StringBuffer(response);
        for (int j=0; j<_totalLen; j++){
            strBuf.append(" ");
       }
       response = strBuf.toString();
    }
    
    debug("Begin buildResponse (" + response + ")");
    _beginIndex = 0;
    String sequence = response.substring(_beginIndex, calcEndIndex(_sequence_length, 1));

    String returnCode = response.substring(_beginIndex, calcEndIndex(_returnCode_length, 1));
    
    // A blank return code is stored as "0", so succeeded() then reports true.
    if (returnCode.trim().equals("") || returnCode.trim() == null) {
        returnCode = "0";
    }
    
    setReturnCode( returnCode );

    setSequence(sequence);
    debug("End buildResponse");
  }

  private void setSequence( String sequence ) {
    debug("  setSequence (" + sequence + ")");
    _OEDQ006AttributeSet.setString("sequence" , sequence  );
  }
  public String getSequence()   { return _OEDQ006AttributeSet.getString("sequence");  }

  private void setReturnCode( String returnCode ) {
    _OEDQ006AttributeSet.setString("returnCode" , returnCode );
  }
  public String getReturnCode() {    return  _OEDQ006AttributeSet.getString("returnCode");  }

  private void setPricingMachine( String pm ) {
    _OEDQ006AttributeSet.setString("pricingMachine" , pm );
  }
  public String getPricingMachine() { return  _OEDQ006AttributeSet.getString("pricingMachine"); }

  protected void debug( String msg ) {
    if( logger.isDebugEnabled() ) {
        logger.debug( msg );
    }
}

  protected void debug( String msg, Throwable t ) {

      if( logger.isDebugEnabled() ) {
          logger.debug( msg, t );
      }
  }
  
  /**
   * Only a code of exactly 0 counts as success. A code of 2006 returns false even though
   * buildResponse parses the rest of the reply for it, and so does a null or non-numeric code.
   */
  public boolean succeeded() {
    try {
      int retCode = Integer.parseInt( getReturnCode() );
      if ( retCode == 0 ) {
        return true;
      }
    } catch ( Exception e ) {
      logger.error("Bad ReturnCode");
    }
    return false;
  }

  /**
   * Returns 999 when the stored code is missing or is not a number.
   */
  public int returnCode() {
    try {
      return Integer.parseInt( getReturnCode() );
    } catch ( Exception e ) {
      logger.error("Bad ReturnCode");
    }
    return 999; 
  }

  public void setReturnCounter( String returnCounter ){
    debug("  setReturnCounter (" + returnCounter + ")");
    _OEDQ006AttributeSet.setString("returnCounter" , returnCounter  );
  }
  public String getReturnCounter() {
    debug("  getReturnCounter (" + _OEDQ006AttributeSet.getString("returnCounter") + ")");
    return _OEDQ006AttributeSet.getString("returnCounter");  
  }

  public void setContractNumbers(ArrayList contractNumbers) {
    _OEDQ006AttributeSet.setObject("contractNumbers", contractNumbers);
  }
  /**
   * Null until buildResponse reaches its last step for a code of 0 or 2006.
   */
  public ArrayList getContractNumbers() {
    return (ArrayList)_OEDQ006AttributeSet.getObject("contractNumbers");
  }

  public static void main ( String[] args ) {
    // Runs buildResponse on a sample reply with no request attached and no configure call.
    CustValResponse cvr = new CustValResponse();

    cvr.buildResponse( "1023734480328880000BCMIDW  001M5610 - 0230999 L N" );

  }
  
}
