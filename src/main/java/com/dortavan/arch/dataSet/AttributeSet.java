/*
 * Holds one record as a Hashtable of named Attribute objects plus a row state of NEW, UPDATED,
 * UNCHANGED or DELETED. Typed getters look names up strictly and throw InvalidAttributeException
 * when a name is absent. Typed setters add a missing attribute on the fly, then call markDirty
 * when the Attribute setter returns true. Date and Calendar accessors route through the Timestamp
 * accessors, so those values are stored as java.sql.Timestamp. A new set starts NEW; table loaders
 * call markUnChanged or markClean after filling it, and later setter calls move it to UPDATED.
 */
package com.dortavan.arch.dataSet;

import com.dortavan.arch.logger.Logger;

import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Final and Cloneable; clone() gives the copy its own Attribute objects, so edits to a copy do not
 * reach the original's attributes.
 */
public final class AttributeSet implements Serializable, java.lang.Cloneable {


  private static final Logger logger = (Logger) Logger.getLogger(AttributeSet.class.getName());


	private BigDecimal _id;
	private byte[] _timestamp;
	/**
	 * Keyed by attribute name; values are expected to be Attribute instances, and findAttribute
	 * turns any other stored type into InvalidAttributeException.
	 */
	private Hashtable _attributes = new Hashtable();
	private String _containerClassName;

	/**
	 * One of the four constants below; dump() also uses it as an index into _stateToNameMap, so
	 * the constants must stay 0 to 3 in that order.
	 */
	private short _state = NEW;
	private static final short UNCHANGED = 0;
	private static final short UPDATED = 1;
	private static final short NEW = 2;
	private static final short DELETED = 3;

	//----------------------------------------
	// Reference back to parent 
	//----------------------------------------
	private transient AttributeTable parent = null;

	//----------------------------------------
	// Class scope vars
	//----------------------------------------
	private static String[] _stateToNameMap = {  "UNCHANGED", "UPDATED", "NEW", "DELETED"};



	//--------------------------------------------------
	//  Constructor
	//--------------------------------------------------
	public AttributeSet () {
	}


	//--------------------------------------------------
	//  Constructor
	//--------------------------------------------------
	public AttributeSet (String[] attributeNames)
	{
		addAttributes(attributeNames);	
	}

	public AttributeSet (String containerClassName)
	{
		_containerClassName = containerClassName;	
	}

	public AttributeSet (String containerClassName, AttributeTable table)
	{
		_containerClassName = containerClassName;	
		parent = table;
	}

	public AttributeSet (String containerClassName, String[] attributeNames)
	{
		_containerClassName = containerClassName;	
		addAttributes(attributeNames);	
	}


	/**
	 * Every element of v must be a String, because each one is cast before it is added.
	 */
	public AttributeSet (String containerClassName, ArrayList v)
	{
		_containerClassName = containerClassName;	
		for (int i = 0;i < v.size(); i++)
		  {
		    String attrName = (String)v.get(i);
		    addAttribute(attrName);
		  }
	}


	//--------------------------------------------------
	//	Destructor
	//--------------------------------------------------
	public void finalize () throws Throwable {
		_attributes.clear();
		_attributes = null;
	}


	public void clear ()
	{
		_attributes.clear();	
	}


	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//+    GetKeys  -  Return an Enumeration for all the keys in this
	//     attribute set.
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	public Enumeration getKeys ()
	{
		return _attributes.keys();
	}

	
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//+    getElements  -  Return an Enumeration for all the elements
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	public Enumeration getElements ()
	{
		return _attributes.elements();
	}


	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//+    clone - Override object clone
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	public Object clone ()
		throws CloneNotSupportedException
	{
		AttributeSet clone;

		// super.clone copies fields shallowly, so _timestamp, _id and parent are shared with the
		// original; only the attribute map is rebuilt below.
		clone = (AttributeSet) super.clone();
		clone._attributes = new Hashtable (_attributes.size());

		Attribute attrClone = null;
		Enumeration e = getElements();
		while (e.hasMoreElements()) {
			Attribute attr = (Attribute)e.nextElement();
			attrClone = (Attribute)attr.clone();
			// The copy is stored under the original attribute's getName(), not under the key it
			// had in the source map.
			clone._attributes.put(attr.getName(), attrClone);
		}

		return clone;

	}


	public byte[] getTimestamp()
	{
		return _timestamp;
	}

	public void setTimestamp(byte[] timestamp)
	{
		_timestamp = timestamp;
	}


	public void setContainerClassName(String containerClassName) 
	{
		_containerClassName = containerClassName;
	}


	public String getContainerClassName() 
	{
		return _containerClassName;
	}


	public  Attribute addAttribute(String name) 
	{
		Attribute attr = new Attribute(name);
		// Putting under an existing name replaces the previous Attribute object, and its value
		// goes with it.
		_attributes.put(name, attr);
		return attr;
	}


	public  void addAttributes (String[] names)
	{
		for (int i = 0; i < names.length; i++)
		  {
			addAttribute (names[i]);
		  }
	}


	public void addAttribute(Attribute attribute) 
	{
		_attributes.put(attribute.getName(), attribute);
	}


	public void removeAttribute(String name) 
	{
		// The strict lookup throws InvalidAttributeException for an unknown name, so removing a
		// name that is not present fails rather than doing nothing.
		Attribute attr = findAttribute(name,true);
		_attributes.remove(name);
	}


	public void removeAttribute(Attribute attribute) 
	{
		// Removal goes by name, so a different Attribute object that has the same name is removed
		// too.
		_attributes.remove(attribute.getName());
	}


	public Object getOriginalObject(String name)
	  throws InvalidAttributeException
	{
	  	Attribute attr = findAttribute(name,true);
		return attr.getOriginalObject(); 
	}


	public Object getAttribute (String name)
	  throws InvalidAttributeException
	{
	  	// Returns the live Attribute object itself, not its value.
	  	Attribute attr = findAttribute(name,true);
	  	return attr;
	}


	public Object getObject(String name)
	  throws InvalidAttributeException
	{
	  return getObject(name,true);
	}


	public Object getObject(String name, boolean throwexception)
	  throws InvalidAttributeException
	{
		// With throwexception false, a missing name is first added as a new Attribute, and that
		// attribute's getObject result is returned.
		Attribute attr = findAttribute(name,throwexception);
		return attr.getObject(); 
	}

	/**
	 * Like every typed setter in this class, this uses the lenient lookup, so setting an unknown
	 * name adds the attribute instead of throwing.
	 */
	public void setObject(String name, Object value)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		// The row state changes only when the Attribute setter returns true.
		if (attr.setObject(value))
			markDirty();
	}


	public float getFloat(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getFloat(); 
	}


	public void setFloat(String name, float value)
	 throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		if (attr.setFloat(value))
			markDirty();
	}

	public Object[] getObjectArray(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getObjectArray();
	}


	public void setObjectArray(String name, Object[] value)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		attr.setObjectArray(value);
		// Unlike the other setters, this calls markDirty whatever setObjectArray does.
		markDirty();
	}


	public double getDouble(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getDouble(); 
	}


	public void setDouble(String name, double value)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		if (attr.setDouble(value))
			markDirty();
	}


	public long getLong(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getLong(); 
	}

	public void setLong(String name, long value)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		if (attr.setLong(value))
			markDirty();
	}


	public int getInt(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getInt(); 
	}


	public void setInt(String name, int value)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		if (attr.setInt(value))
			markDirty();
	}


	public short getShort(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getShort(); 
	}


	public void setShort(String name, short value)
		throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		if (attr.setShort(value))
			markDirty();
	}


	public boolean getBoolean(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getBoolean(); 
	}

	public void setBoolean(String name, boolean value)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		if (attr.setBoolean(value))
			markDirty();
	}

	public String getString(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getString(); 
	}

	public void setString(String name, String value)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		if (attr.setString(value))
			markDirty();
	}


	public InputStream getAsciiStream(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getAsciiStream(); 
	}


	public void setAsciiStream(String name, InputStream value, int length)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		if (attr.setAsciiStream(value,length))
			markDirty();
	}


	public BigDecimal getBigDecimal(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getBigDecimal();	
	}


	public void setBigDecimal(String name, BigDecimal value)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		if (attr.setBigDecimal(value))
			markDirty();
	}


	public Date getDate(String name)
	  throws InvalidAttributeException
	{
		// Returns the stored Timestamp itself, which is a Date subclass.
		return getTimestamp(name);
	}


	public Calendar getCalendar (String name)
		throws InvalidAttributeException
	{
	  	Calendar cal = null;

		Date date = getDate(name);
		if (date != null) {
			// The Calendar uses the default time zone and locale; a null stored value gives a null
			// Calendar.
			cal = Calendar.getInstance();
			cal.setTime(date);
		} 
		return cal;
	}


	public void setCalendar (String name, Calendar value) 
		throws InvalidAttributeException
	{
		// A null Calendar is ignored rather than clearing the attribute; for example
		// setCalendar("due", null) leaves the old value in place, so clearing has to go through
		// setTimestamp.
		if (value != null) {
			setDate(name, new Date( value.getTime().getTime() ));
		}
	}


	public void setDate (String name, Date value) 
		throws InvalidAttributeException
	{
		if (value != null) {
			// The Date is copied to a new Timestamp with the same millisecond time; a null Date is
			// ignored as in setCalendar.
			setTimestamp(name, new Timestamp( value.getTime() ));
		}
	}


	public Timestamp getTimestamp(String name)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		return attr.getTimestamp();	
	}


	public void setTimestamp(String name, Timestamp value)
	  throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,false);
		if (attr.setTimestamp(value))
			markDirty();
	}


	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//    F i n d   A t t r i b u t e
	//    (adds a missing attribute unless errorIfNotFound is set)
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++


	private Attribute findAttribute (String name, boolean errorIfNotFound)
	  throws InvalidAttributeException
	{
		Attribute attr = null;
		// The cast throws ClassCastException if a non-Attribute value was stored, and it is
		// rethrown as InvalidAttributeException.
		try {
		  attr = (Attribute)_attributes.get(name);
		} catch(ClassCastException ccex) {
		  throw new InvalidAttributeException(ccex.toString());
		}
		
		if (attr == null) {
		  if (errorIfNotFound) {
			// For example, looking up "total" on a set with no container name gives the message
			// "total not found in <not set>".
			throw new InvalidAttributeException (name + " not found in " + ((_containerClassName == null) ? "<not set>" : _containerClassName));
		  } else {
			// Lenient lookups register a new empty attribute under the name and return it.
			attr = addAttribute(name);
		  }
		}
		return attr;
	}


	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//    D U M P   S E T
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	public String toString() {
		return dump();
	}

	public String dump() {

	  	StringBuffer str = new StringBuffer(100);


		// One header line with the container name, then the ID, one line for each attribute's own
		// dump(), the timestamp and the state name.
		str.append((_containerClassName == null) ? "<not set>" : _containerClassName);
		str.append("\nID\t" + _id);


		Enumeration e = getElements();
		while (e.hasMoreElements()) {
		  Attribute value = (Attribute)e.nextElement();
		  str.append("\n" + value.dump());
		}

		String tsDisplay;

		// An array's toString gives its type and identity hash, not the bytes it holds.
		if (_timestamp == null) { tsDisplay = "null"; }
		else { tsDisplay = _timestamp.toString(); }

		str.append("\nTimestamp\t" + tsDisplay);

		str.append("\nState: " + _stateToNameMap[_state]);

		return str.toString();
	}

	
	/**
	 * Sets only the row state and leaves attribute-level flags untouched, unlike markClean().
	 */
	public void markUnChanged() {
		_state = UNCHANGED;
	}
	
	public void markClean() {
	  Enumeration e = getElements();
	  while (e.hasMoreElements()) {
	    Attribute attr = (Attribute)e.nextElement();
	    // Each attribute is cleaned before the row itself is set to UNCHANGED.
	    attr.markClean();
	  }
	  _state = UNCHANGED;
	}

	public void markDirty() {
		// A NEW row stays NEW, so an unsaved row is never reported as an update; any other state,
		// DELETED included, becomes UPDATED.
		if (_state != NEW)
			_state = UPDATED;
	}

	public void markNew() {
		_state = NEW;
	}

	public void markDeleted() {
		_state = DELETED;
	}

	public void markClean(String name) 
	    throws InvalidAttributeException
	{
		Attribute attr = findAttribute(name,true);
		attr.markClean();
	}

	/**
	 * No throws clause is needed because InvalidAttributeException is unchecked; an absent name
	 * still throws.
	 */
	public void markDirty(String name) {
		Attribute attr = findAttribute(name,true);
		attr.markDirty();
	}


	public boolean isNew() {
		return (_state == NEW);
	}


	public boolean isDeleted() {
		return (_state == DELETED);
	}

	public boolean isChanged() {
		return(_state == UPDATED);
	}

	public boolean isClean() {
		return(_state == UNCHANGED);
	}

	public boolean isDirty() {
		// NEW, UPDATED and DELETED all count as dirty, while isChanged() is true only for UPDATED.
		return(! isClean());
	}

	public boolean isDirty(String name) 
	{
		Attribute attr = findAttribute(name,true);
		return attr.isDirty();
	}


	public AttributeSet getChangedAttributes() 
	{
	  	try {
		  // Returns a full copy made by clone(), with every attribute included; returns null if
		  // cloning fails.
		  return (AttributeSet)this.clone();
		} catch (java.lang.CloneNotSupportedException cnsex) {
		  return null;
		}
	}


	public int size ()
	{
		return _attributes.size();
	}

}
