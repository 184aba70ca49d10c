/*
 * Keeps one process-wide AS/400 connection, plus request and keyed response data queues bound to
 * it, all in static fields. configure must run first: it reads the host, credentials and queue
 * names from the properties, builds the system and queue objects, then calls connect. connect
 * opens the data-queue service and records whether it is up. setAS400Status overrides that flag
 * and stamps the current time, which connectionTimedOut uses to decide when a down link may be
 * retried.
 */
package com.dortavan.arch.communication;

import com.dortavan.arch.logger.Logger;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.KeyedDataQueue;

import java.util.Properties;

public class AS400Connection {
	private static boolean _AS400up;
	/**
	 * Epoch milliseconds, written only by setFailConnectTimestamp; until then it stays 0, so a
	 * down link counts as timed out at once.
	 */
	private static long _failConnectTimestamp;
	private static Properties properties;

//	set up the logging	
	private static Logger logger = (Logger)Logger.getLogger(AS400Connection.class.getName());

	private static String _ipaddress;
	private static String _username;
	private static String _password;
	
	private static String _infoQueue;
	private static String _requestQueue;
	private static String _responseQueue;

	public static AS400 sysAS400;
	public static DataQueue dqRequest;
	public static KeyedDataQueue dqResponse;


public static void configure(java.util.Properties props) {
	
	properties = props;
	
	_ipaddress = (String)props.get("ItemIPAddress");
	_username = (String)props.get("username");
	_password = (String)props.get("password");
	_infoQueue = (String)props.get("InfoQ");
	_requestQueue = (String)props.get("RequestQ");
	_responseQueue = (String)props.get("ResponseQ");
	
	sysAS400 = new AS400(_ipaddress, _username, _password);
	dqRequest = new DataQueue(sysAS400, _requestQueue);	
	dqResponse = new KeyedDataQueue(sysAS400, _responseQueue);	

	connect();
}


public static void connect() {
	// Set to up first so that only a thrown failure below clears it.
	_AS400up = true;
	
	try {
		sysAS400.connectService(AS400.DATAQUEUE);
		logger.warn("Connection to AS/400 " + _ipaddress + " has been made.");

	} catch (java.net.UnknownHostException UHE) {
		logger.warn("Connection to AS/400 " + _ipaddress + " failed: " + UHE);
		_AS400up = false;

	} catch (Throwable T) {
		logger.warn("Connection to AS/400 " + _ipaddress + " failed: " + T);
		_AS400up = false;
	}
}


public static boolean connectionTimedOut() {
	// Seconds, so 300 means true once the link is down and stamped over 300000 ms ago; a missing
	// or non-numeric value makes parseInt throw.
	int seconds = Integer.parseInt((String)properties.get("AccountValidationResetTime"));
	
	if (!_AS400up && _failConnectTimestamp < System.currentTimeMillis() - (seconds * 1000)) {
		return true;
	}
	else {
		return false;
	}
}


public String getClassName() {
	return "AS400Connection";
}


public static boolean getAS400Status() {
	return _AS400up;
}


public static synchronized void setAS400Status(boolean status) {
	setFailConnectTimestamp();
	// The header and the up or down word go out as separate log lines.
	logger.warn(" Item AS400 Connection is ");
	if (status) {
		logger.warn("up!");
	}
	else {
		logger.warn("down!");
	}
	_AS400up = status;
}


public static void disconnect() {
	// Needs configure to have run first, and leaves the up flag unchanged.
	sysAS400.disconnectService(AS400.DATAQUEUE);
}


public static void setFailConnectTimestamp() {
	_failConnectTimestamp = System.currentTimeMillis();
}


public static void reportConnectionStatus() {
	debug("Begin reportConnectionStatus");
	
	logger.warn("Item - AS/400 connection status");
	logger.warn(" ");

	String systemName = sysAS400.getSystemName();
	logger.warn("  " + _ipaddress + " "+ _AS400up + " " + systemName + " " + _failConnectTimestamp);

	logger.warn(" ");

	debug("End reportConnectionStatus");
}


private static void debug(String sLogMessage) {
	if (logger.isDebugEnabled()) {
	    logger.debug(sLogMessage);
	}
}

}
