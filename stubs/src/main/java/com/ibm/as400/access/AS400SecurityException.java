package com.ibm.as400.access;

/**
 * Stand-in for jt400's security exception: a connection without a user or password.
 */
public class AS400SecurityException extends Exception {

	AS400SecurityException(String message) {
		super(message);
	}
}
