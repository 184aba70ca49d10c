package com.ibm.as400.access;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Stand-in for jt400's keyed data queue, kept in memory (see BaseDataQueue).
 */
public class KeyedDataQueue extends BaseDataQueue {

	public KeyedDataQueue(AS400 system, String path) {
		super(system, path);
	}

	public void write(String key, String data) throws AS400SecurityException, IOException, InterruptedException {
		LinkedList list = entries();
		synchronized (list) {
			list.addLast(new KeyedDataQueueEntry(key, data));
			list.notifyAll();
		}
	}

	/**
	 * Waits up to wait seconds for an entry whose key equals key and takes it; null when none
	 * came. Only the "EQ" search is supported.
	 */
	public KeyedDataQueueEntry read(String key, int wait, String searchType)
		throws AS400SecurityException, IOException, InterruptedException {
		LinkedList list = entries();
		long deadline = System.currentTimeMillis() + wait * 1000L;
		synchronized (list) {
			while (true) {
				for (Iterator it = list.iterator(); it.hasNext();) {
					KeyedDataQueueEntry entry = (KeyedDataQueueEntry) it.next();
					if (entry.getKeyString().equals(key)) {
						it.remove();
						return entry;
					}
				}
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				list.wait(left);
			}
		}
	}
}
