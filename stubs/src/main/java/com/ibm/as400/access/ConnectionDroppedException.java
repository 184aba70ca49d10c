package com.ibm.as400.access;

import java.io.IOException;

/**
 * Stand-in for jt400's dropped-connection exception; only the type the code catches.
 */
public class ConnectionDroppedException extends IOException {

	ConnectionDroppedException(String message) {
		super(message);
	}
}
