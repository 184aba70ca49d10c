package com.ibm.as400.access;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for jt400's keyed data queue entry: the text and the key it was written under.
 */
public class KeyedDataQueueEntry extends DataQueueEntry {

	private String key;

	KeyedDataQueueEntry(String key, String data) {
		super(data);
		this.key = key;
	}

	public String getKeyString() throws UnsupportedEncodingException {
		return key;
	}
}
