package com.dortavan.arch.AS400;

import com.dortavan.arch.communication.AS400DataQueueConnection;
import com.dortavan.arch.logger.Logger;
import com.ibm.as400.access.AS400;

/**
 * Provides the means for a Business object to make an AS400 connection without having explicit knowledge of an AS400 class
 */
abstract public class AbstractAS400Connection {
	
    private AS400 _as400;
    
    protected String _AS400List;

   private static Logger logger = (Logger) Logger.getLogger(AbstractAS400Connection.class);

    protected AbstractAS400Connection()
    {
    }
    
    public AbstractAS400Connection(String as400List) {
		_AS400List = as400List;
    }

    public void setAS400List(String as400List) {
    	_AS400List = as400List;
    }


    /**
     * reconnect establishes a connection to the AS400 if necessary
     */
    public void reconnect() {
    	if (_as400 == null) {
    		if (_AS400List != null) {
    			_as400 = AS400DataQueueConnection.getAS400Connection(_AS400List);
    		} else {
    			_as400 = null;
    		}
    	}
    }
    
    /**
     * Return the current AS400
     * If necessary, invoke reconnect()
     * @return AS400 -- machine to which this object is currently connected
     */
    public AS400 getAS400() {
    	if (_as400 == null) {
    		reconnect();
    	}
        return _as400;
    }
    
    /**
     * Return the IP address of the AS400
     * If necessary, invoke reconnect()
     * @return String -- IP address of the machine to which this object is currently connected
     */
    public String getIPAddress() {
    	// Any failure, including having no connection, yields null instead of an exception.
    	try {
			return this.getAS400().getSystemName();
		} catch (Throwable t) {
			return null;
		}
    }

    /**
     * Does nothing without a connection. The shared status is written only when it differs from
     * bStatus. The system name is trimmed so it matches the status key.
     */
    protected void setConnectionStatus(boolean bStatus) {
		if (_as400 != null) {
		    String machineAddress = _as400.getSystemName().trim();
		    info("Setting Connection Status for: "+machineAddress+" to: "+bStatus);
		    if (AS400DataQueueConnection.getAS400Status(machineAddress) != bStatus) {
			    AS400DataQueueConnection.setAS400Status(machineAddress, bStatus);
		    }
		}
    }

    private void info(String s) {
        if (logger.isInfoEnabled()) {
            logger.info(s);
        }
    }
}
