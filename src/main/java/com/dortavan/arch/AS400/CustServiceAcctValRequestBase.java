/*
 * Holds the fields of a customer account validation request in an AttributeSet and sends the
 * request string built by the subclass to the AS400 customer validation request queue. Setters
 * store values under fixed attribute names, and several of them map null to a single space. Most
 * getters map a missing value back to a space, so the fixed-width builder receives a string and
 * not null. The sequence setter also feeds the inherited reply matching, so a sequence must be set
 * before a request is written.
 */
package com.dortavan.arch.AS400;

import com.dortavan.arch.dataSet.AttributeSet;
import com.dortavan.arch.logger.Logger;

public abstract class CustServiceAcctValRequestBase extends DataQueueRequest {
  /**
   * Field widths in characters for the fixed-width request record, which subclasses pass to
   * makeCharsEqual and calcEndIndex. These are protected and not final, so a subclass can change a
   * width, and that shifts every later field in the record.
   */
  protected int _module_length         = 10;
  protected int _sequence_length       = 15;
  protected int _account_length        = 7;
  protected int _consignee_length      = 6;
  protected int _costCenter_length     = 24;
  protected int _zipCode_length        = 5;
  protected int _state_length          = 2;
  protected int _inRetType_length      = 1;
  protected int _creditCard_length     = 24;
  protected int _creditExp_length      = 8;
  protected int _proCard_length        = 20;
  protected int _address2_length       = 30;
  protected int _city_length           = 20;

  /**
   * Fixed value for the inRetType field; nothing in this class stores it by itself, so a caller
   * has to pass it to setInRetType.
   */
  protected static final String _inRetType = "F";

  /**
   * Keys the AttributeSet is created with; the setters and getters below use these same string
   * names.
   */
  private static final String[] attributeNames = {
    "module", "sequence", "account", "consignee", "costCenter", "state",
    "zipCode", "creditCard", "creditCardExp", "proCard", "inRetType"};


  /**
   * Each request instance gets its own set, so field values are never shared between requests.
   */
  private AttributeSet _requestSet   = new AttributeSet(attributeNames);

  private static Logger logger = (Logger) Logger.getLogger(com.dortavan.arch.AS400.CustServiceAcctValRequestBase.class.getName());

  protected void setModule( String module ) {
    // A null module is stored as a single space, not as null.
    if ( module == null ) {
      module = " ";
    }     
    _requestSet.setString("module", module);
  }
  public String getModule() {
    return _requestSet.getString("module");
  }

  /**
   * Also sets _Sequence, by which DataQueueRequest.writeRequest reads the reply.
   */
  protected void setSequence( String sequence ) {
    if ( sequence == null ) {
      sequence = " ";
    }
    // _Sequence is inherited from DataQueueRequest, and both copies receive the same value.
    _Sequence = sequence;
    _requestSet.setString("sequence", sequence);
  }
  public String getSequence() {
    return _requestSet.getString("sequence");
  }

  protected void setAccount( String account ) {
    if ( account == null ) {
      account = " ";
    }
    _requestSet.setString("account", account);
  }
  public String getAccount() {
    // Unlike getModule and getSequence, this getter and the ones below return a space when nothing
    // is stored.
    String account = _requestSet.getString("account");
    if ( account == null ) {
      account = " ";
    }
    return account;
  }

  protected void setConsignee( String consignee ) {
    if ( consignee == null ) {
      consignee = " ";
    }
    _requestSet.setString("consignee", consignee);
  }
  public String getConsignee() {
    String consignee = _requestSet.getString("consignee");
    if ( consignee == null ) {
      consignee = " ";
    }
    return consignee;
  }

  protected void setCostCenter( String costCenter ) {
    if ( costCenter == null ) {
      costCenter = " ";
    }
    _requestSet.setString("costCenter", costCenter);
  }
  public String getCostCenter()
  {
      String costCenter = _requestSet.getString("costCenter");
      if ( costCenter == null ) {
          costCenter = " ";
      }
      return costCenter;
  }

  protected void setState( String state ) {
    // The value is uppercased before it is stored, so a null state throws NullPointerException
    // here; for that reason CustValRequest's constructor replaces null first.
    _requestSet.setString("state", state.toUpperCase());
  }
  public String getState() {
    String state = _requestSet.getString("state");
    if ( state == null ) {
      state = " ";
    }
    return state;
  }

  protected void setZipCode( String zip ) {
    // There is no null check here, so a null zip is stored, and getZipCode then returns a space
    // for it.
    _requestSet.setString("zipCode", zip);
  }
  public String getZipCode() {
    String zipCode = _requestSet.getString("zipCode");
    if ( zipCode == null ) {
      zipCode = " ";
    }
    return zipCode;
  }

  protected void setCreditCard( String creditCard ) {
    // Like proCard, address2 and city, the value is uppercased, so null input throws
    // NullPointerException.
    _requestSet.setString("creditCard", creditCard.toUpperCase());
  }
  public String getCreditCard()
  {
      String creditCard = _requestSet.getString("creditCard");
      if ( creditCard == null ) {
          creditCard = " ";
      }
      return creditCard;
  }

  protected void setCreditCardExp( String creditCardExp ) {
    // Stored exactly as given, with no case change and no null mapping.
    _requestSet.setString("creditCardExp", creditCardExp);
  }
  public String getCreditCardExp()
  {
      String creditCardExp = _requestSet.getString("creditCardExp");
      if ( creditCardExp == null ) {
          creditCardExp = " ";
      }
      return creditCardExp;
  }

  protected void setProCard( String proCard ) {
    _requestSet.setString("proCard", proCard.toUpperCase());
  }
  public String getProCard()
  {
      String proCard = _requestSet.getString("proCard");
      if ( proCard == null ) {
          proCard = " ";
      }
      return proCard;
  }

  protected void setAddress2( String address2 ) {
    _requestSet.setString("address2", address2.toUpperCase());
  }
  public String getAddress2() {
    String address2 = _requestSet.getString("address2");
    if ( address2 == null ) {
      address2 = " ";
    }
    return address2;
  }

  protected void setCity( String city ) {
    _requestSet.setString("city", city.toUpperCase());
  }
  public String getCity() {
    String city = _requestSet.getString("city");
    if ( city == null ) {
      city = " ";
    }
    return city;
  }


  protected void setInRetType( String inRetType ) {
    if ( inRetType == null ) {
      inRetType = " ";
    }
    _requestSet.setString("inRetType", inRetType);
  }
  public String getInRetType() {
    String inRetType = _requestSet.getString("inRetType");
    if ( inRetType == null ) {
      inRetType = " ";
    }
    return inRetType;
  }


  public boolean writeRequest() throws java.io.UnsupportedEncodingException, Exception {
    // The request is built and logged before the queue check, so a ValidationException from the
    // builder is thrown even when no queue is configured.
    String request = buildRequest();
    debug("AS400 CustVal Request: " + request);
    // With no request queue the method returns false and writes nothing; true means the write call
    // returned without throwing.
    if(_as400DataQueue.getCustValRequestQueue() == null) {
      return false;
    }
    _as400DataQueue.getCustValRequestQueue().write( request );
    return true;
  }

  /**
  * debug() method logs the message at debug level
  * only if debug logging is enabled.
  * @param msg the message to log
  */
  protected void debug( String msg ) {
    // The check skips the logger call when debug is off, but the caller has already built the
    // message string.
    if ( logger.isDebugEnabled() ) {
      logger.debug( msg );
    }
  }
}
