package com.dortavan.arch.dataSet;

import com.dortavan.arch.logger.Logger;
import com.dortavan.arch.utility.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * A single named value.  It has methods that return Java native types such as
 * int, short, float, String, etc. as well as Java Object types Integer, Short,
 * Float, etc.  The value can also be an array of objects.
 */

public final class Attribute implements Serializable, Cloneable {
    /**
     * Each NULL_ value stands for null in the primitive getters and setters. A getter returns it
     * when nothing is stored, and a setter given it stores null, so the sentinel itself can never
     * be held as data; setInt(Integer.MIN_VALUE) clears the value.
     */
    public static final    int			NULL_INT = Integer.MIN_VALUE;
    public static final    short		NULL_SHORT = Short.MIN_VALUE;
    public static final    long		NULL_LONG = Long.MIN_VALUE;
    /**
     * Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not the most negative, so
     * setFloat(Float.MIN_VALUE) stores null. NULL_DOUBLE follows the same rule with about
     * 4.9e-324.
     */
    public static final    float		NULL_FLOAT = Float.MIN_VALUE;
    public static final    double		NULL_DOUBLE = Double.MIN_VALUE;
    public static final    String		NULL_STRING = ""; 

    private String _name;
    private Object _value;
    private Object _originalValue;
    private short _state = UNCHANGED;
    private static final short UNCHANGED = 0;
    private static final short UPDATED = 1;
    private static final String ATTRIBUTE = "Attribute";
    /**
     * Stays at this value until a typed setter runs; setObject never changes it. With no matching
     * type, clone keeps the references it shares with the source and copyObject returns null, so
     * copyFrom then drops the value.
     */
    private int columnType = -1999;


    static Logger logger = (Logger) Logger.getLogger(Attribute.class.getName());

    /**
    * Default constructor
    */
    public Attribute() {
    }

    /**
    * Constructor that creates an Attribute with a given name.
    * @param name attribute name
    */
    public Attribute(String name){
        _name = name;
    }

    /**
    * Releases the held references before garbage collection.
    */
    public void finalize() throws Throwable{
        _name = null;
        _value = null;
        _originalValue = null;   
    }

    /** 
     * shallow copying won't do - we need to clone the many possible objects _value can point to
     */
    public Object clone() throws CloneNotSupportedException{
        Attribute clone = (Attribute)super.clone();

        if (_value == null)
            return clone;

        // super.clone has already copied _name, _state and columnType, so only the value objects
        // need new instances here. A type with no case below leaves the clone sharing _value and
        // _originalValue with this attribute.
        switch(columnType){

        case Types.BIGINT:
            clone._value = new Long(((Long)_value).longValue());
            if (_originalValue != null)
                clone._originalValue = new Long(((Long)_originalValue).longValue());
            break;

        case Types.DATE:
            clone._value = new Date(((Date)_value).getTime());
            if (_originalValue != null)
                clone._originalValue = new Date(((Date)_originalValue).getTime());
            break;

        case Types.DECIMAL:
            BigDecimal tmp = (BigDecimal)_value;
            BigDecimal tmpOrig = (BigDecimal)_originalValue;
            clone._value = new BigDecimal(tmp.unscaledValue(), tmp.scale());
            if (_originalValue != null)
                clone._originalValue = new BigDecimal(tmpOrig.unscaledValue(), tmpOrig.scale());
            break;

        case Types.FLOAT:
            clone._value = new Float(((Float)_value).floatValue());
            if (_originalValue != null)
                clone._originalValue = new Float(((Float)_originalValue).floatValue());
            break;

        case Types.DOUBLE:
            clone._value = new Double(((Double)_value).doubleValue());
            if (_originalValue != null)
                clone._originalValue = new Double(((Double)_originalValue).doubleValue());
            break;

        case Types.INTEGER:
            clone._value = new Integer(((Integer)_value).intValue());
            if (_originalValue != null)
                clone._originalValue = new Integer(((Integer)_originalValue).intValue());
            break;

        case Types.LONGVARCHAR:
            // reading a stream consumes it, so both this attribute and the clone get a fresh duplicate
            try {
                FileUtils fu = FileUtils.newFileUtils();
                Collection collection = fu.dup2((InputStream)_value);
                Iterator iter = collection.iterator();
                clone._value = iter.next();
                _value = iter.next();
            } catch (IOException io) {
                logger.error("error copying logvarchar",io);
            }

            try {
                FileUtils fu = FileUtils.newFileUtils();
                Collection collection = fu.dup2((InputStream)_originalValue);
                Iterator iter = collection.iterator();
                clone._originalValue = iter.next();
                _originalValue = iter.next();
            } catch (IOException io) {
                logger.error("error copying longvarchar",io);
            }

            break;

        case Types.SMALLINT:
            clone._value = new Short(((Short)_value).shortValue());
            if (_originalValue != null)
                clone._originalValue = new Short(((Short)_originalValue).shortValue());
            break;

        case Types.TIMESTAMP:
            clone._value = new Timestamp(((Timestamp)_value).getTime());
            if (_originalValue != null)
                clone._originalValue = new Timestamp(((Timestamp)_originalValue).getTime());
            break;

        case Types.BIT:
            clone._value = new Boolean(((Boolean)_value).booleanValue());
            if (_originalValue != null)
                clone._originalValue = new Boolean(((Boolean)_originalValue).booleanValue());
            break;

        case Types.VARCHAR:
            clone._value = new String((String)_value);
            if (_originalValue != null)
                clone._originalValue = new String((String)_originalValue);
            break;

        case Types.ARRAY:
            Object [] oa = (Object [])_value;
            clone._value = new Object[oa.length];
            System.arraycopy(oa, 0, clone._value, 0, oa.length);

            oa = (Object [])_originalValue;
            if (oa != null) {
                clone._originalValue = new Object[oa.length];
                System.arraycopy(oa, 0, clone._originalValue, 0, oa.length);
            }
            break;            
        };

        return clone;
    }
    private void setName(String name){
        _name = name;
    }

    /**
    * Initialize all members.
    */
    public void init() {
        // Only the name and the values are reset; _state and columnType keep what they had.
        _name = NULL_STRING;
        _value = null;
        _originalValue = null;
    }

    /**
    * Copy the contents of another Attribute.  Warning: No 
    * null checking is performed on the name, so a null name will cause an exception.
    * @param copy Attribute to copy.
    */
    public void copyFrom(Attribute copy) {
        // Copies are made by this attribute's own column type, not by the source's, and columnType
        // and _state are not taken over from the source.
        _name = new String(copy._name);
        if (columnType == Types.LONGVARCHAR) {
            try {
                // reading a stream consumes it, so the streams are read from a clone, which
                // leaves the source holding fresh duplicates
                copy = (Attribute)copy.clone();
            } catch (CloneNotSupportedException cnse) {
                logger.error("error copying longvarchar", cnse);
            }
        }

        _value = copyObject(copy._value);
        _originalValue = copyObject(copy._originalValue);
    }

    /**
    * Get the name of the Attribute.
    * @return The name.
    * @throws InvalidAttributeException 
    */
    public String getName() throws InvalidAttributeException{
        return _name;
    }

    /** 
     * Get the object value associated with the Attribute.
     *
     * @return value as an Object.
     */
    public Object getObject() {
        // The stored object itself is returned, not a copy.
        return _value;
    }

    /** Set the object value associated with the Attribute.
     *
     * @param value the value of the Attribute, represented as an Object.
     * @return true if the value changed
     */
    public boolean setObject(Object value) {

        // Clearing an attribute that is already null is not a change and leaves the state as it
        // was.
        if (value == null) {
            if (_value == null)
                return false;
            _value = null;
            markDirty();
            return true;
        }

        // Equality, not identity, decides the change, so setting an equal value returns false and
        // leaves the state as it was. The check is against the current value only, so setting the
        // original value back still leaves the attribute dirty until markClean.
        if (value.equals(_value))
            return false;

        _value = value;
        markDirty();
        return true;
    }

    public Object getOriginalObject() {
        return _originalValue;
    }

    /**
 * Gets a float data.
 * @return Float value stored.
 * @throws InvalidAttributeException
 *         value is not a Float.
 */
public float getFloat() throws InvalidAttributeException {
        Float tmp = null;
    try {
        tmp = (Float)_value;
        if (tmp == null)
                return NULL_FLOAT;
    } catch (ClassCastException ccex) {
        throwInvalidAttributeException(ccex);
    }
  return tmp;
}

/**
 * Assigns a float value to attribute data.
 * @param value float value
 *        value to be assigned to the attribute
 */
public boolean setFloat(float value){
  if (isNull(value))
    return setObject(null);
  columnType = Types.FLOAT;
  return setObject(new Float(value));
}

/**
 * Gets the array of objects stored in the attribute.
 * @return An array of objects.
 * @throws InvalidAttributeException
 *         value is not an array of objects.
 */
public Object[] getObjectArray() throws InvalidAttributeException {
  Object[] tmp = null;
  try {
      tmp = (Object[])_value;
  } catch (ClassCastException ccex) {
      throwInvalidAttributeException(ccex);
  }
  return tmp;
  
}
/**
 * Assigns an Object array value to attribute data.
 *
 * @param value object array value
 *        value to be assigned to the attribute
 */
public void setObjectArray(Object [] value) {
  columnType = Types.ARRAY;
  setObject(value);
}

/**
 * Gets a string data.
 *
 *
 * @return String value stored.
 * @throws InvalidAttributeException
 *         value is not a String.
 */
public String getString() throws InvalidAttributeException {
        String tmp = null;
    try {
        tmp = (String)_value;
        if (tmp == null)
                return null;
    } catch (ClassCastException ccex) {
        throwInvalidAttributeException(ccex);
    }
  return tmp;
}

/**
 * Assigns a string value to attribute data.
 *
 * @param value String value
 *        value to be assigned to the attribute
 */
public boolean setString(String value)  {
  // A null string or one equal to NULL_STRING clears the value without touching columnType.
  if (isNull(value))
    return setObject(null);
  columnType = Types.VARCHAR;
  return setObject(value);
}

public boolean setAsciiStream(InputStream value, int length) {
  InputStream tmp = null;
  if (isNull(value))
    return setObject(null);
  columnType = Types.LONGVARCHAR;
  try {
    FileUtils fu = FileUtils.newFileUtils();
    // The caller's stream is read through to make the duplicates, so the caller must not read it
    // again afterwards. If duplication fails, tmp stays null and the attribute is set to null.
    Collection collection = fu.dup2(value);
    Iterator iter = collection.iterator();
    value = (InputStream)iter.next();
    tmp = (InputStream)iter.next();
  } catch (IOException io) {
      logger.error("error copying logvarchar",io);
  }
  return setObject(tmp);
}
InputStream getAsciiStream() throws InvalidAttributeException {
        InputStream tmp = null;
    try {
        tmp = (InputStream)_value;
        if (tmp == null)
                return null;
    } catch (ClassCastException ccex) {
        throwInvalidAttributeException(ccex);
    }
  return tmp;
}

public BigDecimal getBigDecimal() throws InvalidAttributeException {
    BigDecimal tmp = null;
    try {
        // A VARCHAR attribute holding a string converts it. The converted BigDecimal replaces
        // _value, but columnType stays VARCHAR and the state is not marked dirty; a later call
        // returns the kept BigDecimal, and a null value gives null.
        if (columnType == Types.VARCHAR && _value instanceof String) {
           // string values are converted and kept as BigDecimal
           tmp = new BigDecimal((String)_value);
            _value = tmp; 
        }

        else
            tmp = (BigDecimal)_value;
    } catch (ClassCastException ccex) {
        throwInvalidAttributeException(ccex);
    }
    return tmp;
}

public boolean setBigDecimal(BigDecimal value) {
    columnType = Types.DECIMAL; 
    return setObject(value);
}

public Date getDate() throws InvalidAttributeException {
    Date tmp = null;
    try {
        tmp = (Date)_value;
    } catch (ClassCastException ccex) {
        throwInvalidAttributeException(ccex);
    }
    return tmp;
}

public boolean setDate(java.util.Date value) {
    columnType = Types.DATE;
    return setObject(value);
}
public Timestamp getTimestamp() throws InvalidAttributeException {
        Timestamp tmp = null;
    try {
        tmp = (Timestamp)_value;
    } catch (ClassCastException ccex) {
        throwInvalidAttributeException(ccex);
    }
    return tmp;
}

public boolean setTimestamp(Timestamp value) {
    columnType = Types.TIMESTAMP;
    return setObject(value);
}

/**
 * Gets a boolean data.
 *
 * @return Boolean value stored.
 * @throws InvalidAttributeException
 *         value is not a Boolean.
 */
public boolean getBoolean() throws InvalidAttributeException {
    Boolean tmp = null;
  try {
    // A null value gives a null Boolean here, and unboxing it on return throws
    // NullPointerException rather than InvalidAttributeException.
    tmp = (Boolean)_value;
  } catch (ClassCastException ccex) {
    throwInvalidAttributeException(ccex);
  }
  return tmp;
}

/**
 * Assigns a boolean value to attribute data.
 *
 * @param value boolean value
 *        value to be assigned to the attribute
 */
public boolean setBoolean(boolean value){
  columnType = Types.BIT;
  return setObject(new Boolean(value));
}

/**
 * Gets a double data.
 * @return Double value stored.
 * @throws InvalidAttributeException
 *         value is not a Double or BigDecimal.
 */
public double getDouble() throws InvalidAttributeException {
    Double tmp = null;
  try {
      
      if (_value == null)
          return NULL_DOUBLE;

      // doubleValue rounds to the nearest double, so very long decimals lose digits.
      if(columnType == Types.DECIMAL) {
          logWarning("Attribute.getDouble: converting attribute {" + 
                  _name + 
                  "} from BigDecimal. Please modify your code to use BigDecimal.");
          tmp = new Double(((BigDecimal)_value).doubleValue());
      }
      else
        tmp = (Double)_value;
  } catch (ClassCastException ccex) {
    throwInvalidAttributeException(ccex);
  }
  return tmp;
}

/**
 * Assigns a double value to attribute data.
 * @param value double value
 *        value to be assigned to the attribute
 */
public boolean setDouble(double value){
  if (isNull(value))
    return setObject(null);

  // Once the attribute holds a DECIMAL, it stays a DECIMAL; the double is wrapped in a BigDecimal
  // instead of replacing the type.
  if (columnType == Types.DECIMAL) {
      logWarning("Attribute.setDouble: converting attribute {" + 
              _name + 
              "} from BigDecimal. Please modify your code to use BigDecimal.");
      columnType = Types.DECIMAL; 
      return setObject(BigDecimal.valueOf(value));
  }
  columnType = Types.DOUBLE; 
  return setObject(new Double(value));
}

/** 
 * Gets a long data.
 * @return Long value stored.
 * @throws InvalidAttributeException
 *         value is not a Long or BigDecimal.
 */
public long getLong() throws InvalidAttributeException {
    Long tmp = null;
  try {
      
      if (_value == null)
          return NULL_LONG;
      
      if(columnType == Types.DECIMAL) {
          logWarning("Attribute.getLong: converting attribute {" + 
                  _name + 
                  "} from BigDecimal. Please modify your code to use BigDecimal.");
          // longValue drops any fraction, so a stored 12.9 comes back as 12.
          tmp = new Long(((BigDecimal)_value).longValue());
      }
      else
        tmp = (Long)_value;
  } catch (ClassCastException ccex) {
    throwInvalidAttributeException(ccex);
  }
  return tmp;
}

/**
 * Assigns a long value to attribute data.
 * @param value long value
 *        value to be assigned to the attribute
 */
public boolean setLong(long value){
  if (isNull(value))
    return setObject(null);
  
  // As in setDouble, a DECIMAL attribute keeps its type; the long goes through a double on its way
  // into the BigDecimal.
  if (columnType == Types.DECIMAL) {
      logWarning("Attribute.setLong: converting attribute {" + 
              _name + 
              "} to BigDecimal. Please modify your code to use BigDecimal.");
      columnType = Types.DECIMAL; 
      return setObject(new BigDecimal((double)value));
  }
  columnType = Types.BIGINT; 
  return setObject(new Long(value));
}

/**
 * Gets an int data.
 * @return Int value stored.
 * @throws InvalidAttributeException
 *         value is not an Integer.
 */
public int getInt() throws InvalidAttributeException {
    Integer tmp = null;
  try {
    tmp = (Integer)_value;
    if (tmp == null)
            return NULL_INT;
  } catch (ClassCastException ccex) {
    throwInvalidAttributeException(ccex);
  }
  return tmp;
}

/**
 * Assigns a int value to attribute data.
 * @param value int value
 *        value to be assigned to the attribute
 */
public boolean setInt(int value){
  if (isNull(value))
    return setObject(null);
  columnType = Types.INTEGER; 
  return setObject(new Integer(value));
}

/**
 * Gets a short data.
 * @return Short value stored.
 * @throws InvalidAttributeException
 *         value is not a Short.
 */
public short getShort() throws InvalidAttributeException {
    Short tmp = null;
  try {
      tmp = (Short)_value;
    if (tmp == null)
            return NULL_SHORT;
  } catch (ClassCastException ccex) {
    throwInvalidAttributeException(ccex);
  }
  return tmp;
}

/**
 * Assigns a short value to attribute data.
 * @param value short value
 *        value to be assigned to the attribute
 */
public boolean setShort(short value){
  // Unlike the other primitive setters, this one records SMALLINT even when it clears the value.
  if (isNull(value)){
      columnType = Types.SMALLINT;  
      return setObject(null);
  }
  columnType = Types.SMALLINT;
  return setObject(new Short(value));
}


/**
 * Performs a copy of the object according to this attribute's column type.
 * A null object, or an object of an unsupported type, gives null.
 * @return null or copy of the object.
 */
private Object copyObject(Object object) throws InvalidAttributeException {
  Object copy = null;

  if (object == null)
    return copy;

    switch(columnType){

        case Types.BIGINT:
            copy = new Long(((Long)object).longValue());
            break;

        case Types.DATE:
            copy = new Date(((Date)object).getTime());
            break;

        case Types.DECIMAL:
            BigDecimal tmp = (BigDecimal)object;
            copy = new BigDecimal(tmp.unscaledValue(), tmp.scale());
            break;

        case Types.FLOAT:
            copy = new Float(((Float)object).floatValue());
            break;

        case Types.DOUBLE:
            copy = new Double(((Double)object).doubleValue());
            break;

        case Types.INTEGER:
            copy = new Integer(((Integer)object).intValue());
            break;

        case Types.LONGVARCHAR:
            try {
                FileUtils fu = FileUtils.newFileUtils();
                Collection collection = fu.dup2((InputStream)object);
                Iterator iter = collection.iterator();
                copy = iter.next();
                object = iter.next();
                logger.debug("trying to copy a  longvarchar");
            } catch (IOException io) {
                logger.error("error copying logvarchar",io);
            }
            break;

        case Types.SMALLINT:
            copy = new Short(((Short)object).shortValue());
            break;

        case Types.TIMESTAMP:
            copy = new Timestamp(((Timestamp)object).getTime());
            break;

        case Types.BIT:
            copy = new Boolean(((Boolean)object).booleanValue());
            break;

        case Types.VARCHAR:
            copy = new String((String)object);
            break;

        case Types.ARRAY:
            Object [] oa = (Object [])object;
            copy = new Object[oa.length];
            System.arraycopy(oa, 0, copy, 0, oa.length);
            break;            
        };

  return copy;
}

/**
 * This will set the attribute's changed state to unchanged.  
 */
public void markClean() {
  // The original now refers to the same object as the current value; no copy is made, so later
  // changes inside a mutable value such as an array or Date show in both.
  _originalValue = _value;
  _state = UNCHANGED;
}

/**
 * Same as isChanged.
 *  @return True if the Attribute has been changed
 */
public boolean isDirty() {
       return (_state == UPDATED);
}

/**
 * This method will set the attribute's changed state to changed.
 */
public void markDirty() {
  _state = UPDATED;
}

/**
 * Same as isDirty.
 *  @return True if the Attribute has been changed
 */
public boolean isChanged() {
        return (_state == UPDATED);
}

/**
 * Every getter turns a wrong stored type into InvalidAttributeException, with the attribute name
 * put in front of the cast failure text.
 */
private void throwInvalidAttributeException(ClassCastException ccex) throws InvalidAttributeException {
    InvalidAttributeException ex = new InvalidAttributeException(_name + ": " + ccex.toString());
    throw ex;
}

public boolean isNull(int value) { return (value == NULL_INT);}
public boolean isNull(short value) { return (value == NULL_SHORT);}
public boolean isNull(long value) { return (value == NULL_LONG);}
public static boolean isNull(float value) { return (value == NULL_FLOAT);}
public boolean isNull(double value) { return (value == NULL_DOUBLE);}
public boolean isNull(String value) { 
    if (value == null) return true;
    return (value.equals(NULL_STRING));
}

public boolean isNull(InputStream value) { 
    if (value == null) return true;
    return (false);
}
/**
 * This method will dump a string representation of an Attribute.
 * @return A String representation of an Attribute.
 */
public String dump() {
  // Class and state are printed only when a value is present, so a null value shows as the name
  // followed by null.
  StringBuffer str = new StringBuffer(32);
  str.append(_name + "\t" + _value);
  if (_value != null) {
    str.append("\t(" + _value.getClass().getName() + ")");
    str.append("\t(" + ((_state == UNCHANGED) ? "UNCHANGED" : "CHANGED") + ")");
  }
  return str.toString();
}

public String toString(){
    return dump();
}

private static void logWarning(String msg){
    logger.warn("ATTRIBUTE"+msg);
}

public int getColumnType(){
    return columnType;
}


}
