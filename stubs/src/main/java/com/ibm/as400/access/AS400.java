package com.ibm.as400.access;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Stand-in for the IBM i (AS/400) host connection of jt400, which needs a real IBM i system.
 * Connecting resolves the system name and checks that a user and password were given; the data
 * queues of a system live in memory (see BaseDataQueue), shared by every AS400 object that names
 * the same system.
 */
public class AS400 {

	public static final int DATAQUEUE = 3;

	private String systemName;
	private String userId;
	private String password;
	private boolean connected = false;

	public AS400(String systemName, String userId, String password) {
		this.systemName = systemName;
		this.userId = userId;
		this.password = password;
	}

	public String getSystemName() {
		return systemName;
	}

	/**
	 * Fails with UnknownHostException for a name that does not resolve and with
	 * AS400SecurityException when the user or password is missing.
	 */
	public void connectService(int service) throws AS400SecurityException, IOException {
		InetAddress.getByName(systemName);
		if (userId == null || password == null) {
			throw new AS400SecurityException("No user or password for " + systemName);
		}
		connected = true;
	}

	public void disconnectService(int service) {
		connected = false;
	}

	public void disconnectAllServices() {
		connected = false;
	}

	/**
	 * A queue call on a system that is not connected connects it first.
	 */
	void connectIfNeeded() throws AS400SecurityException, IOException {
		if (!connected) {
			connectService(DATAQUEUE);
		}
	}
}
