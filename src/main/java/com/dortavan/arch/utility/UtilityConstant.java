/*
 * Holds shared String constants: user-facing messages for file, login, database and unexpected
 * failures, two labels for error severity, a colon separator and the empty string. It has no
 * behaviour; callers read the static fields directly.
 */
package com.dortavan.arch.utility;

public class UtilityConstant
{
	public static final String FILE_NOT_FOUND = "Could not locate specified file";
	public static final String AUTHENTICATION_FAILURE = "Authentication failed";
	public static final String LOGIN_FAILURE = "Login failed";
	public static final String CONNECTION_FAILED = "Could not establish database connection";
	public static final String DATABASE_ERROR = "Database error occured";
	public static final String SQL_ERROR = "Query could not be processed";
	public static final String UNDEFINED_ERROR = "Unexpected error occured";
	public static final String FILE_CREATION_ERROR = "File could not be created";
	/**
	 * Severity labels, to be shown alongside one of the messages above.
	 */
	public static final String WARNING = "Error Type: Warning";
	public static final String ERROR = "Error Type: Error";
	public static final String COLON = ":";
	public static final String EMPTY_STRING = "";
}
