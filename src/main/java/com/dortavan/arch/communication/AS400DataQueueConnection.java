package com.dortavan.arch.communication;

import com.dortavan.arch.dataSet.AttributeSet;
import com.dortavan.arch.logger.Logger;
import com.ibm.as400.access.AS400;

public class AS400DataQueueConnection {

private static java.util.Vector _connections = new java.util.Vector(6,1);
private static final String[] attributeNames = {"ipAddress", "AS400", "status", "TimeStamp"};

//	set up the logging	
private static Logger logger = (Logger)Logger.getLogger(AS400DataQueueConnection.class.getName());

private static java.util.Properties properties = null;

private static String _username;
private static String _password;

private static final String _sep = ",";


public static void configure(java.util.Properties props) {
	properties = props;
	
	_username = (String)properties.get("username");
	_password = (String)properties.get("password");
}


public static synchronized AS400 getAS400Connection(String ipAddresses) {
	debug("Begin getAS400Connection");

	AS400 as400 = null;
	
	java.util.Vector address = parseAddress(ipAddresses);
	
	for (int i=0; i<address.size() && as400==null; i++) {
		boolean connectionExists = false;
		String wantConnection = (String)address.elementAt(i);
		
		debug("  trying to establish a connection with " + wantConnection);

		if (getAS400Status(wantConnection)) {
			as400 = getAS400(wantConnection);
			debug("  an existing connection to " + wantConnection + " was used.");
		}
		else if (connectionExists(wantConnection)){
			if (connectionTimedOut(wantConnection)) {
				removeConnection(wantConnection);
				as400 = setAS400(wantConnection);
				debug("  a new connection to " + wantConnection + " was created.");
			}
		}
		else {
			as400 = setAS400(wantConnection);
			debug("  a new connection to " + wantConnection + " was created.");
		}
	}

	debug("End getAS400Connection");
	return as400;
}


private static java.util.Vector parseAddress(String ipAddresses) {
	debug("Begin parseAddress (" + ipAddresses + ")");

	java.util.Vector vAddress = new java.util.Vector(5,1);
	int fromIndex;
	int endIndex;
	char sep = '\u0000';
	
	for (int i=0; i<_sep.length(); i++) {
		char c = _sep.charAt(i);
		int e = ipAddresses.indexOf(c);
		if (e >= 0) {
			sep = c;
		}
	}
	
	if (sep != '\u0000') {
		fromIndex = 0;
		endIndex = 0;
		
		while (ipAddresses.indexOf(sep, fromIndex) > 0) {
			endIndex = ipAddresses.indexOf(sep, fromIndex);
			String address = ipAddresses.substring(fromIndex, endIndex);
			vAddress.addElement(address);
			fromIndex = endIndex+1;
		}
		
		String address = ipAddresses.substring(fromIndex);
		vAddress.addElement(address);
	}	
	else {
		vAddress.addElement(ipAddresses);
	}
	
	debug("End parseAddress");
	return vAddress;
}


public static boolean getAS400Status(String ipAddress) {
	debug("Begin getAS400Status (" + ipAddress + ")");

	boolean connectionStatus = false;
	boolean connectionExists = false;

	for (int i=0; i<_connections.size() && !connectionExists; i++) {
		AttributeSet connection = (AttributeSet)_connections.elementAt(i);
		String haveConnection = connection.getString("ipAddress");
		
		if (ipAddress.equals(haveConnection)){
			connectionExists = true;
			connectionStatus = connection.getBoolean("status");
		}
	}
	debug("End getAS400Status (" + connectionStatus + ")");

	return connectionStatus;
}


private static boolean connectionTimedOut(String ipAddress) {
	debug("Begin connectionTimeOut (" + ipAddress + ")");

	boolean connectionStatus = false;
	boolean connectionExists = false;
	boolean connectionTimedOut = false;

	for (int i=0; i<_connections.size() && !connectionExists; i++) {
		AttributeSet connection = (AttributeSet)_connections.elementAt(i);
		String haveConnection = connection.getString("ipAddress");
		
		if (ipAddress.equals(haveConnection)){
			connectionExists = true;

			String tmpStr = (String)properties.get("AccountValidationResetTime");
			int seconds = Integer.parseInt((String)properties.get("AccountValidationResetTime"));
			
			if (!connection.getBoolean("status") && connection.getLong("TimeStamp") < System.currentTimeMillis() - (seconds * 1000)) {
				connectionTimedOut = true;
			}
		}
	}
	return connectionTimedOut;
}


public static void setAS400Status(String ipAddress, boolean status) {
	debug("Begin setAS400Status (" + ipAddress + ", " + status + ")");

	boolean connectionStatus = false;
	boolean connectionExists = false;

	for (int i=0; i<_connections.size() && !connectionExists; i++) {
		AttributeSet connection = (AttributeSet)_connections.elementAt(i);
		String haveConnection = connection.getString("ipAddress");
		
		if (ipAddress.equals(haveConnection)){
			connectionExists = true;
			connection.setBoolean("status", status);
			connection.setLong("TimeStamp", System.currentTimeMillis());
		}
	}
	debug("End setAS400Status");
}


private static AS400 getAS400(String ipAddress) {
	debug("Begin getAS400 (" + ipAddress + ")");

	AS400 as400 = null;
	boolean connectionExists = false;
	
	for (int i=0; i<_connections.size() && !connectionExists; i++) {
		AttributeSet connection = (AttributeSet)_connections.elementAt(i);
		String haveConnection = connection.getString("ipAddress");
		
		if (ipAddress.equals(haveConnection)){
			connectionExists = true;
			as400 = (AS400)connection.getObject("AS400");
		}
	}
	debug("End getAS400");
	return as400;
}


private static synchronized AS400 setAS400(String ipAddress) {
	debug("Begin setAS400 (" + ipAddress + ")");

	AS400 as400 = null;
	boolean connectionUp = true;
	
	try {
		as400 = new AS400(ipAddress, _username, _password);
		as400.connectService(as400.DATAQUEUE);
		logger.info("Connection to AS/400 " + ipAddress + " has been made.");
	} 
	catch (java.net.UnknownHostException UHE) {
		connectionUp = false;
	} 
	catch (Throwable T) {
		connectionUp = false;
	}
	
	finally {
		if (!connectionUp) {
			as400 = null;
		}

		AttributeSet connection = new AttributeSet(attributeNames);
		connection.setString("ipAddress", ipAddress);
		connection.setObject("AS400", as400);
		connection.setBoolean("status", connectionUp);
		connection.setLong("TimeStamp", 0);

		_connections.addElement(connection);
	}
	debug("End setAS400");

	return as400;
}


private static boolean connectionExists(String ipAddress) {
	debug("Begin connectionExists (" + ipAddress + ")");

	boolean connectionExists = false;

	for (int i=0; i<_connections.size() && !connectionExists; i++) {
		AttributeSet connection = (AttributeSet)_connections.elementAt(i);
		String haveConnection = connection.getString("ipAddress");
		
		if (ipAddress.equals(haveConnection)){
			connectionExists = true;
		}
	}
	debug("End connectionExists (" + connectionExists + ")");
	return connectionExists;
}


public static synchronized void disconnect(String ipAddress) {
	
	debug("Begin disconnect (" + ipAddress + ")");

	if (connectionExists(ipAddress)) {
		AS400 as400 = getAS400(ipAddress);
		if (as400 != null) {
			as400.disconnectService(as400.DATAQUEUE);
			logger.info("Connection to AS/400 " + ipAddress + " has been removed.");
		}
		removeConnection(ipAddress);
	}

	debug("End disconnect");
	
}


private static void removeConnection(String ipAddress) {
	debug("Begin removeConnection (" + ipAddress + ")");

	boolean connectionExists = false;
	
	for (int i=0; i<_connections.size() && !connectionExists; i++) {
		AttributeSet connection = (AttributeSet)_connections.elementAt(i);
		String haveConnection = connection.getString("ipAddress");
		
		if (ipAddress.equals(haveConnection)){
			connectionExists = true;
			_connections.removeElementAt(i);

			debug("  The existing connection to " + haveConnection + " has been removed.");

		}
	}
	debug("End removeConnection");
}


private static void debug(String sLogMessage) {
	if (logger.isDebugEnabled()) {
	    logger.debug(sLogMessage);
	}
}


public static void main(String[] args) {
	reportConnectionStatus();
}


public static void reportConnectionStatus() {
	debug("Begin reportConnectionStatus");
	
	String ipAddress;
	AS400 as400;
	boolean status;
	String TimeStamp;
	
	logger.info("AS/400 connection status");
	logger.info(" ");

	for (int i=0; i<_connections.size(); i++) {
		AttributeSet connection = (AttributeSet)_connections.elementAt(i);
		ipAddress = connection.getString("ipAddress");
		as400 = (AS400)connection.getObject("AS400");
		status = connection.getBoolean("status");
		TimeStamp = "" + connection.getLong("TimeStamp");
		
		String systemName = null;
		if (as400 != null){
			systemName = as400.getSystemName();
		}
		logger.info("  " + ipAddress + " "+ status + " " + systemName + " " + TimeStamp);
	}
	logger.info(" ");

	debug("End reportConnectionStatus");
}

}
