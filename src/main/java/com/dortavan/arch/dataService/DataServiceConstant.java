package com.dortavan.arch.dataService;

/**
 * Constants used by the data service classes.
 */
public final class DataServiceConstant{
	/**
	 * Key under which DBMappingFacility keeps the vector of primary-key columns.
	 */
	protected static final String ID = "id";
	protected static final String TIMESTAMP = "timestamp";
	protected static final String TABLE = "table";
	protected static final String DBO = "dbo";
	protected static final String COMMENT = "#";
	protected static final String INSERT_EVENT_KEY = "I";
	protected static final String UPDATE_EVENT_KEY = "U";
	protected static final String DELETE_EVENT_KEY = "D";

	protected static final String BLANK = " ";
	protected static final String DOT = ".";
	protected static final String COMMA = ",";
	protected static final String AND = " AND ";

	protected static final String VAR = "?";

	/**
	 * Sequences combine into SQL fragments, e.g. "A" + VAR_MAP_AND + "B" + VAR_MAP gives "A = ?
	 * AND B = ?".
	 */
	protected static final String VAR_MAP = " = ?";
	protected static final String VAR_LIST = ",?";
	protected static final String VAR_MAP_AND = " = ? AND ";
	
	protected static final String SHADOW_SECTION_NAME = "Shadow";
	protected static final String SHADOW_SUFFIX_ATTR = "shadowSuffix";
	protected static final String SHADOW_DBNAME_ATTR = "shadowDbName";
	protected static final String SHADOW_USERID_ATTR = "userID";
	protected static final String SHADOW_EVENT_ATTR = "event";
	protected static final String SHADOW_DATETIME_ATTR = "datetime";
	

	/**
	 * This public constant represents the value for a null <code>long</code> field.
	 * Sentinel; a field holding Long.MIN_VALUE is read as null, so that value cannot be stored as
	 * real data.
	 */
	public static final long NULL_LONG = Long.MIN_VALUE;

	protected static final String EMPTY_STRING = "";

	protected static final long OBJECT_ID_NO_VALUE = -1;

	public static final String DB_LONG_PREFIX1 = "i_";

	public static final String DB_LONG_PREFIX2 = "c_";

	/*
	 * Flag which determines whether the ID should be set as a long primary key data type (as opposed to string)
	 */

	protected static final boolean SET_ID_AS_LONG = true;

	protected static final boolean SET_DATE_AS_TIMESTAMP = true;
	/**
	 * Delimiters for the ini-style file parsed by DBMappingFacility.setDBMappingFacility.
	 */
	protected static final String OPEN_BRACKET = "[";
	protected static final String CLOSE_BRACKET = "]";
	protected static final String EQUAL_SIGN = "=";
	/**
	 * Backslash is escaped, so the path is C:\dbmapper.ini.
	 */
	protected static final String DBMAPPER_FILE_PATH = "C:\\dbmapper.ini";
}
