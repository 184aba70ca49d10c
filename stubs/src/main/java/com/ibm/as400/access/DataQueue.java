package com.ibm.as400.access;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Stand-in for jt400's sequential data queue, kept in memory (see BaseDataQueue).
 */
public class DataQueue extends BaseDataQueue {

	public DataQueue(AS400 system, String path) {
		super(system, path);
	}

	public void write(String data) throws AS400SecurityException, IOException, InterruptedException {
		LinkedList list = entries();
		synchronized (list) {
			list.addLast(new DataQueueEntry(data));
			list.notifyAll();
		}
	}

	/**
	 * Takes the oldest entry, or returns null at once when the queue is empty.
	 */
	public DataQueueEntry read() throws AS400SecurityException, IOException, InterruptedException {
		LinkedList list = entries();
		synchronized (list) {
			return list.isEmpty() ? null : (DataQueueEntry) list.removeFirst();
		}
	}
}
