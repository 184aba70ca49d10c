package com.dortavan.arch.AS400;

import com.dortavan.arch.logger.Logger;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.KeyedDataQueue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

/** This represents the base functionality of sending a request to and retrieving a response from an IBM data queue.
 */
public class AS400DataQueue {
    private static Properties properties = null;
    private static String _pricingRequestQueueName;
    private static String _custValRequestQueueName;
    private static String _custValResponseQueueName;
    private static String _pricingResponseQueueName;
    private static String _username;
    private static String _password;

    private AS400 _as400;
    private DataQueue _pricingRequestQueue;
    private KeyedDataQueue _pricingResponseQueue;
    private DataQueue _custValRequestQueue;
    private KeyedDataQueue _custValResponseQueue;
    private String machineName;
    
    private static final Logger logger  =   (Logger) Logger.getLogger(AS400DataQueue.class.getName());

    HashMap _queueMap=null; // map of data queues mapped to their name
    HashMap _keyedQueueMap=null; // map of keyed data queues mapped to their name

    /** Configure the data queues and AS400 authorization using the supplied properties.
     * @param props -- properties file containing data queue names and AS400 authorization.
     */
    public static void configure(Properties props) {
        properties = props;
        initProperties();
    }

    /**
     * Reloads the queue names and credentials from the configured properties.
     */
    public static void reinitProperties() {
        initProperties();
    }

    /**
     * configure must have run first, because the shared properties are read directly.
     * reinitProperties rereads that same Properties object, so entries changed in it take effect.
     */
    private static void initProperties() {
        _pricingRequestQueueName = (String) properties.get("RequestQ");
        _pricingResponseQueueName = ((String) properties.get("ResponseQ"));
        _custValRequestQueueName = (String) properties.get("AccountValidationRequestQ");
        _custValResponseQueueName = (String) properties.get("AccountValidationResponseQ");
        _username = (String) properties.get("username");
        _password = (String) properties.get("password");
    }

    public String getMachineName() {
        return machineName;
    }
    /**
     * @return the relevant AS400 connection pertaining to this instance.
     */
    protected AS400 getAS400() {
        return _as400;
    }

    /** Create an AS400DataQueue for the given machine and data queue names.
     * 
     * @param machineAddress -- the address of the AS400 machine on which the queues reside.
     * @param createQueues -- whether the pricing and account validation queues are created.
     */
    public AS400DataQueue(String machineAddress, boolean createQueues)
    {
        machineName=machineAddress;
        logger.debug("Trying to establish an AS400 Connection to:"+machineAddress.trim()+"~ with uname:"+_username+" and pword:********");
        _as400 = new AS400(machineAddress.trim(), _username,_password);
        try
        {
            _as400.connectService(AS400.DATAQUEUE);
        } catch (AS400SecurityException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        if (createQueues) {
            _pricingRequestQueue = new DataQueue(_as400, _pricingRequestQueueName);
            _pricingResponseQueue = new KeyedDataQueue(_as400, _pricingResponseQueueName);
            _custValRequestQueue = new DataQueue(_as400, _custValRequestQueueName);
            _custValResponseQueue = new KeyedDataQueue(_as400, _custValResponseQueueName);
        }

    }

    /** Create an AS400DataQueue for the given machine and data queue names.
     *
     * @param machineAddress -- the address of the AS400 machine on which the queues reside.
     */
    public AS400DataQueue(String machineAddress) {
        this(machineAddress, true);
        logger.debug("SUCCESS!! AS400 Connection to:"+machineAddress.trim()+"~ with uname:"+_username+" and pword:********");

    }

    /**
     * Shares the same AS400 connection and queue objects rather than opening new ones. Calling
     * releaseResources on either instance disconnects the connection both use. The name-keyed
     * queue caches are not shared and start empty.
     */
    public AS400DataQueue(AS400DataQueue copy) {
        machineName=copy.getMachineName();
        _as400 = copy._as400;
        _pricingRequestQueue = copy._pricingRequestQueue;
        _pricingResponseQueue = copy._pricingResponseQueue;
        _custValRequestQueue = copy._custValRequestQueue;
        _custValResponseQueue = copy._custValResponseQueue;
    }

    public AS400 getAS400O() {
        return _as400;
    }

    public DataQueue getPricingRequestQueue() {
        return _pricingRequestQueue;
    }

    public DataQueue getCustValRequestQueue() {
        return _custValRequestQueue;
    }
    public KeyedDataQueue getCustValResponseQueue() {
        return _custValResponseQueue;
    }



    public KeyedDataQueue getPricingResponseQueue()
    {
        return _pricingResponseQueue;
    }

    /**
     * Builds the cache on first use. Each name then maps to one DataQueue for the life of this
     * instance, until releaseResources clears it.
     */
    public DataQueue getQueue(String name) {
          DataQueue dq=null;

          if(_queueMap==null)
          {
            _queueMap = new HashMap();
        }

            if(_queueMap.get(name) == null)
            {
             logger.debug("getQueue() queue not found in map, creating new one");
              dq = new DataQueue(_as400, name);
              _queueMap.put(name, dq);
            }
            else
            {
                try
                {
                dq=(DataQueue)_queueMap.get(name);
                }
                 catch(Exception e)
                {
                     logger.error("error retrieving queue from map, creating a new DataQueue to return to caller",e);
                    dq = new DataQueue(_as400, name);

                }
            }

          return dq;
    }

    /**
     * Same caching rule as getQueue, kept in a separate map for keyed queues.
     */
    public KeyedDataQueue getKeyedQueue(String name) {
          KeyedDataQueue kdq=null;

           if(_keyedQueueMap==null)
           {
            _keyedQueueMap = new HashMap();
           }


            if(_keyedQueueMap.get(name) == null)
            {
             logger.debug("getKeyedQueue() queue not found in map, creating new one");
              kdq = new KeyedDataQueue(_as400, name);
              _keyedQueueMap.put(name, kdq);
            }
            else
            {
                try
                {
                kdq=(KeyedDataQueue)_keyedQueueMap.get(name);
                }
                catch(Exception e)
                {
                    logger.error("error retrieving queue from map, creating a new KeyedDataQueue to return to caller",e);
                   kdq = new KeyedDataQueue(_as400, name);
                }

            }

          return kdq;
    }

    /**
     *  Release resources and disconnect from the AS400 connection.
     */
    public void releaseResources() {
        if (_as400 != null)
            _as400.disconnectAllServices();

        _pricingResponseQueue = null;
        _pricingRequestQueue = null;
        _custValRequestQueue = null;
        _custValResponseQueue = null;
        _queueMap = null;
        _keyedQueueMap =null;
        _as400  = null;
    }

    /**
     * Same as releaseResources.
     */
    public void cleanUp() {
        releaseResources();
    }

}
