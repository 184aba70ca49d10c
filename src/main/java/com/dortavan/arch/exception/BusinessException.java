package com.dortavan.arch.exception;

import com.dortavan.arch.logger.Logger;
import com.dortavan.arch.utility.Util;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * BusinessException
 * 
 *
 * A business exception is thrown when an expected business event occurs.
 * Its message is built from the error codes, looked up in the exception
 * properties loaded by configure.
 *
 */

public class BusinessException extends Exception implements Serializable {

    private int[] _codes;
    private String _context;
    private Object _sourceObject;

    /**
     * A logger created with the name of this class.
     */
    private static Logger logger  = (Logger)Logger.getLogger(BusinessException.class.getName());

    /*
     * Default Error codes for business exception
     */
    public final static int OBJECT_DATA_DOES_NOT_EXIST = 1001;
	
    public static final String DEFAULT_EXCEPTION_CODE = "999999";
    public final static int MISSING_DATA = 1002;
    public final static int UNEXPECTED_ERROR = 5000;
    public final static int NULL_DATA = 7000;

    private static Properties _exceptionProperties = new Properties();

    private static final String sep = File.separator;
    // Default property file name
    public static final String DEFAULT_EXCEPTION_PROPERTY_FILE = "com.dortavan.arch.exception.BusinessException";

    public static final String PROPERTY_NAME = "BusinessExceptionFile";
    private static Properties properties;

  
  // Level names, taken from the bundle when configure loads it.
  private static String critical = 
		(String)_exceptionProperties.get("CRITICAL");
  private static String warning  = 
		(String)_exceptionProperties.get("WARNING");
  private static String info     = 
		(String)_exceptionProperties.get("INFO");

     

	/**
	 * The props argument must not be null. Bundle entries are added to _exceptionProperties, so
	 * keys from earlier calls remain unless the same key overwrites them. If the bundle is not
	 * found, getBundle throws MissingResourceException.
	 */
	public static void configure(Properties props) {
		properties = props;
		String exceptionPropertiesFile = null;
		
		// Get the resource bundle name from the given properties and
		// load its entries into the exception properties
		exceptionPropertiesFile = (String) properties.get(PROPERTY_NAME);
		// When no bundle name is given, com.dortavan.arch.exception.BusinessException is used.
		if (exceptionPropertiesFile == null) {
			exceptionPropertiesFile = DEFAULT_EXCEPTION_PROPERTY_FILE;
		}
		   ResourceBundle resourceBundle = 
		   ResourceBundle.getBundle(exceptionPropertiesFile, Locale.US);	
		   Enumeration keys = resourceBundle.getKeys();
	 	   while (keys.hasMoreElements()) {
		    String key = (String)keys.nextElement();
		    _exceptionProperties.put(key, resourceBundle.getObject(key));
		   }
		critical = (String)_exceptionProperties.get("CRITICAL");
		warning = (String)_exceptionProperties.get("WARNING");
		info = (String)_exceptionProperties.get("INFO");
		// The size check counts entries from all earlier calls, not only this one.
		if (_exceptionProperties.size() > 0) {
			System.out.println("Success loading "+exceptionPropertiesFile+" file");
		}
	}

    protected BusinessException() {
    }

    public BusinessException(int errorCode, String context, Object sourceObject) {
	/*
	 * constructor
	 */
	_codes = new int[1];
	_codes[0] = errorCode;
	_context = context;
	_sourceObject = sourceObject;
    }

    protected BusinessException(int [] errorCodes, String context, Object sourceObject) {
	/*
	 * constructor
	 */
	_codes = errorCodes;
	_context = context;
	_sourceObject = sourceObject;
    }

    private void logException() {
	/*
	 * format and log
	 */
	StringBuffer sb = new StringBuffer();

	sb.append(Util.format(new Date()));

	if (this.getSourceObject() != null) {
	    sb.append(" : "+this.getSourceObject().getClass().getName() + ": ");
	}

	sb.append(this.getMessage());
	
	sb.append(" Context:"+this.getContext());

	logger.error(sb.toString());
    }

    /**
     * Needs _codes to be set. After the no-argument constructor, call setCode first, or this
     * throws NullPointerException. An empty array gives 0.
     */
    public int getCode() {
	/*
	 * get error code
	 */
	if (_codes.length > 0) {
	    return _codes[0];
	}
	else {
	    return 0;
	}
    }

    public String getContext() {
	/*
	 * get context information
	 */
	return _context;
    }

    public Object getSourceObject() {
	/*
	 * get identifier for object
	 */
	return _sourceObject;
    }

    public void setCode(int code) {
	/*
	 * set error code
	 */
	_codes = new int[1];
	_codes[0] = code;
    }

    public void setContext(String context) {
	/*
	 * set the context information
	 */
	_context = context;
    }

    public void setSourceObject(Object sourceObject) {
	/*
	 * identify the source of the business exception
	 */
	_sourceObject = sourceObject;
    }


  public static boolean isCritical(String name) {
	/**
	  * return isCritical error flag for required property
	  * @param name- name of the required property
	  * @return isCritical - true if the error is critical else
	  * false
	  */
	  int pos = -1;
	  int pos2 = -1;
	 String level = name;

	  // Keeps the text after the second "~". Example: "a~b~CRITICAL" gives "CRITICAL", "a~WARN"
	  // gives "WARN", and "a~b~c~d" gives "c~d".
	  if ((pos = level.indexOf("~")) != -1) {
		level = level.substring(pos+1);
		if ((pos2 = level.indexOf("~")) != -1) {
		 level = level.substring(pos2+1);     
		}  
	}
	  return (level.equalsIgnoreCase(critical));
   }
   
    public static boolean isWarning(String name) {
	/**
	  * return isWarning error flag for required property
	  * @param name- name of the required property
	  * @return isWarning - true if the error is warning else
	  * false
	  */
	  int pos = -1;
	  int pos2 = -1;
	 String level = name;

	  if ((pos = level.indexOf("~")) != -1) {
		level = level.substring(pos+1);
		if ((pos2 = level.indexOf("~")) != -1) {
		 level = level.substring(pos2+1);     
		}  
	}
	  return (level.equalsIgnoreCase(warning));
   }
    public static boolean isInfo(String name) {
	/**
	  * return isInfo error flag for required property
	  * @param name- name of the required property
	  * @return isInfo - true if the error is informational else
	  * false
	  */
	  int pos = -1;
	  int pos2 = -1;
	 String level = name;

	  if ((pos = level.indexOf("~")) != -1) {
		level = level.substring(pos+1);
		if ((pos2 = level.indexOf("~")) != -1) {
		 level = level.substring(pos2+1);     
		}  
	}
	  return (level.equalsIgnoreCase(info));
   }

    public static String getErrorMessage(String name) {
	/**
	  * return required property
	  * @param name- name of the required property
	  * @return property- returns the value for the property
	  */
	String msg = _exceptionProperties.getProperty(name);
	return msg;
    }

	/**
	 * Messages are joined with no separator. Example: codes {1001, 1002} give the text for "1001"
	 * followed by the text for "1002". A code not in the properties adds "null".
	 */
	public String getMessage() {
    	/*
     	 * message related to the error codes
     	 */

    	StringBuffer message = new StringBuffer();

    	for(int i=0; i < _codes.length; i++) {
		message.append(BusinessException.getErrorMessage(String.valueOf(_codes[i])));
    	}

    	return message.toString();
	}

    public static String getMessage(int code) {
	/*
	 * static method to return a message (typically for display in html) based on error code.
	 */
      return BusinessException.getErrorMessage(String.valueOf(code));

    }
	
	/**
	 * Never returns. It always throws a RecoverableException with this message and code 999999.
	 */
	public BOSApplicationRuntimeException getBOSApplicationRuntimeException() {
		throw new RecoverableException(this.getMessage(), DEFAULT_EXCEPTION_CODE);
	}
}
