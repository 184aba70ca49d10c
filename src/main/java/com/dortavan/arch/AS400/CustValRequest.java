/*
 * Builds a fixed-width customer validation request for the ACCOUNT module from account, consignee,
 * cost center, zip and state, and writes it to the AS400 request queue through the inherited
 * writeRequest. The full constructor fills every field, gives the request a unique sequence and
 * attaches a CustValResponse that later reads the reply keyed by that sequence.
 * writeRequest(account, consignee, costCenter) refills three fields with a fresh sequence before
 * writing, and buildRequest(String) parses a record back into fields.
 */
package com.dortavan.arch.AS400;

import com.dortavan.arch.logger.Logger;
import com.dortavan.arch.xml.ValidationException;

public class CustValRequest extends CustServiceAcctValRequestBase {  
  /**
   * Ten characters, matching _module_length.
   */
  private static final String ACCOUNT = "ACCOUNT   ";
  private static Logger logger = (Logger) Logger.getLogger(com.dortavan.arch.AS400.CustValRequest.class.getName());

  public CustValRequest() {
  }//end no arg CustValRequest()
  
  // Set these as the getsequence Num.  Module = "Account"
  public CustValRequest(String account, String consignee,
                 String costCenter, String zipCode, 
                 String state, AS400DataQueue dq ) { 
     
    debug( "Constructing a new  CustValRequest ******");
    
    // Nulls become a space here because setState uppercases its argument and would throw on null.
    if ( account == null ) { 
      account = " ";
    }
    if ( consignee == null ) { 
      consignee = " ";
    }
    if ( costCenter == null ) { 
      costCenter = " ";
    }
    if ( zipCode == null ) {
      zipCode = " ";
    }
    if ( state == null ) {
      state = " ";
    }    

    setModule(ACCOUNT);
    // The sequence is the millisecond clock followed by a random number from 0 to 99. With a
    // 13-digit clock value that gives 14 or 15 characters, and the 15-character field holds
    // either.
    setSequence("" + System.currentTimeMillis() + ((int)(Math.random()*100.0)));
    setAccount(account);
    setConsignee(consignee);
    setCostCenter(costCenter);
    setZipCode(zipCode);
    setState(state);
    // This is set before the response is created because CustValResponse reaches the queues
    // through this request's getAS400DataQueue().
    _as400DataQueue = dq;
    initRequest();
    _responseQueue = new CustValResponse( this );

    debug( "Finished with the construction of the CustValRequest Object *******");

  }//end CustValRequest( String account, String consignee,
        //                String costCenter, String zipCode, String state, AS400DataQueue dq )

  public void buildRequest (String request){
    // Parsing restarts at the first character, and fields are taken in the order and widths that
    // buildRequest() writes them; zip and state are not read back.
    _beginIndex = 0;
    String module = request.substring(_beginIndex, calcEndIndex(_module_length, 1));
    String sequence = request.substring(_beginIndex, calcEndIndex(_sequence_length, 1));
    String account = request.substring(_beginIndex, calcEndIndex(_account_length, 1));
    String consignee = request.substring(_beginIndex, calcEndIndex(_consignee_length, 1));
    String costCenter = request.substring(_beginIndex, calcEndIndex(_costCenter_length, 1));
    setModule(module);
    setSequence(sequence);
    setAccount(account);
    setConsignee(consignee);
    setCostCenter(costCenter);
    debug( " ######### custValRequest -1- buildRequest *****************************");
  }
  
  public void initRequest() {}
  
  public String buildRequest() throws ValidationException {
    StringBuffer request = new StringBuffer();
    // Seven fields in order: module 10, sequence 15, account 7, consignee 6, cost center 24, zip 5
    // and state 2, which sum to 69 characters of width.
    request.append( makeCharsEqual(getModule(),_module_length, 999));
    request.append( makeCharsEqual(getSequence(),_sequence_length, 999));
    request.append( makeCharsEqual(getAccount(),_account_length, 999));
    request.append( makeCharsEqual(getConsignee(), _consignee_length, 999));
    request.append( makeCharsEqual(getCostCenter(), _costCenter_length, 999) );
    request.append( makeCharsEqual(getZipCode(), _zipCode_length, 999) );
    request.append( makeCharsEqual(getState(), _state_length, 999) );
    debug( " ######### custValRequest -111- buildRequest=" + request.toString());
    return request.toString();
  }

  //Set these as the getsequence Num.  Module = "Account"
  public boolean writeRequest(String account, String consignee,
                          String costCenter) throws java.io.UnsupportedEncodingException,
                                                    Exception {
    boolean retV = true;
    if ( account == null ) {
      // Here nulls become empty strings, not spaces, and the setters only replace null, so the
      // empty values are stored as they are.
      account = "";
    }
    if ( consignee == null ) {
      consignee = "";
    }
    if ( costCenter == null ) {
      costCenter = "";
    }
   
    setModule(ACCOUNT);
    // Each write gets a fresh sequence, so its reply key differs from the key of any earlier
    // write, while zip and state keep the values set at construction.
    setSequence("" + System.currentTimeMillis() + ((int)(Math.random()*100.0)));
    setAccount(account);
    setConsignee(consignee);
    setCostCenter(costCenter);
    debug( " ######### custValRequest -200- buildRequest *******************************");
    retV = writeRequest();
    debug( " ######### custValRequest -300- buildRequest *******************************");
    return retV;

  }//end writeRequest()

 
  

}
