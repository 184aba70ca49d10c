package com.dortavan.arch.exception;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A business exception for missing data
 *
 */
/*
The MissingDataException allows the user to identify all
necessary fields that are missing during a processing check.  Often there there will 
never be any reason to know if one or all of the missing fields is needed to continue,
the often the user will need to correct them all anyway.  This object is used as a
transport to the user interface knowing what fields were flagged as bad.
*/

public class MissingDataException extends BusinessException {

    /**
     * Every element must be a String, or getAllFieldNames throws ClassCastException.
     */
    private Vector _fieldNames = new Vector();

    /*
     * Error codes
     */
    public final static int MISSING_DATA = 1002;

    public MissingDataException() {
    }

    /**
     * The Vector is stored as given, not copied. A null Vector makes getAllFieldNames and
     * addFieldName throw NullPointerException.
     */
    public MissingDataException(String context, Object sourceObject, Vector missingFieldNames) {
	/**
	 * constructor
	 *
	 * missingFieldNames should be a vector specifying all the fields in
	 * error.
	 */
	super(MISSING_DATA, context, sourceObject);

	_fieldNames = missingFieldNames;
    }

    public String[] getAllFieldNames() {
	/*
	 * Return all field names.
	 */
	String[] fields = new String[_fieldNames.size()];
	Enumeration e = _fieldNames.elements();
	String fldName;
	int i=0;
	while (e.hasMoreElements()) {
	    fldName = (String) e.nextElement();
	    fields[i++] = new String(fldName);
	}
	return fields;
    }
    public void addFieldName(String fldName) {
	/*
	 * add a field name to the list.
	 */

	_fieldNames.addElement(fldName);
    }

    /**
     * Removes only the first equal entry; later duplicates remain.
     */
    public void removeFieldName(String fldName) {
	/*
	 * remove a field from the list.
	 */
	_fieldNames.removeElement(fldName);
    }

}
