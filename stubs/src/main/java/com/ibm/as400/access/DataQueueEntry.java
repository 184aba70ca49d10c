package com.ibm.as400.access;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for jt400's data queue entry: the text that was written.
 */
public class DataQueueEntry {

	private String data;

	DataQueueEntry(String data) {
		this.data = data;
	}

	public String getString() throws UnsupportedEncodingException {
		return data;
	}
}
