package com.ibm.as400.access;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Stand-in for jt400's data queue base. The entries of a queue are kept in memory, one list per
 * system name and queue path, so every queue object for the same system and path sees the same
 * entries.
 */
public abstract class BaseDataQueue {

	private static Hashtable queues = new Hashtable();

	private AS400 system;
	private String path;

	BaseDataQueue(AS400 system, String path) {
		this.system = system;
		this.path = path;
	}

	public AS400 getSystem() {
		return system;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Connects the system if needed and returns the shared entry list; callers lock on it.
	 */
	LinkedList entries() throws AS400SecurityException, java.io.IOException {
		system.connectIfNeeded();
		String name = system.getSystemName().trim() + "/" + path;
		synchronized (queues) {
			LinkedList list = (LinkedList) queues.get(name);
			if (list == null) {
				list = new LinkedList();
				queues.put(name, list);
			}
			return list;
		}
	}
}
