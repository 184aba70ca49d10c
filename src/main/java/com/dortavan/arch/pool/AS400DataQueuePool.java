package com.dortavan.arch.pool;

import com.dortavan.arch.AS400.AS400DataQueue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
	* This class implements an object pool for AS400DataQueue. In it, an instance 
	* of a a specific AS400Pool class will be created for each unique system, running a AS400.
	* 
	* @see com.dortavan.arch.AS400.AS400DataQueue
 */
public class AS400DataQueuePool extends AbstractObjectPool {
	private static int POOL_SIZE;
	private static int INCREMENT_SIZE;

    // 	This hashtable keeps track of the AS400Pool instances, one per system
	protected static Hashtable _instances = new Hashtable();
	protected String machineName = null;
	protected String ipAddress = null;
	protected String _username = null;
	protected String _password = null;

	/**
	 * Must run before the first getInstance, or every pool gets maxSize 0 and increment 0. A
	 * missing key makes parseInt throw NumberFormatException.
	 */
	public static void configure(Properties props) {
		POOL_SIZE = Integer.parseInt((String) props.get("AS400PoolSize"));
		INCREMENT_SIZE = Integer.parseInt((String) props.get("AS400PoolIncrementSize"));
	}

	private AS400DataQueuePool() {
	}

	private AS400DataQueuePool(int Max, int Increment) {
		maxSize = Max;
		incrementAmount = Increment;
	}

	/**
	 * The pool name and ipAddress keep the untrimmed IP, while the registry key is trimmed.
	 */
	private AS400DataQueuePool(int Max, int Increment, String machineIP) {
		this.maxSize = Max;
		this.incrementAmount = Increment;
		this.ipAddress = machineIP;
		setPoolName(machineIP);
	}


	/**
		 *	Flush all Pool instances.
	 */
	public static void flushAll() {
		// Drops every pool from the registry. A later getInstance for the same IP builds a fresh
		// pool. Removing during the walk works because Hashtable's key enumeration is not
		// fail-fast.
		Enumeration e = _instances.keys();
		AS400DataQueuePool o;

		String key = null;
		int numFlushed = 0;
		int numCreated = 0;
		int numAvailable = 0;

		StringBuffer buff = new StringBuffer();

		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			o = (AS400DataQueuePool) _instances.get(key);
			buff.append(o.getPoolName()).append("~");

			synchronized (o) {
				numCreated = o.getNumCreated();
				numAvailable = o.getObjectsAvailable();
				numFlushed++;
				buff
					.append("Created: ")
					.append(numCreated)
					.append("~Available: ")
					.append(numAvailable);
				_instances.remove(key);
				o = null;
			}
		}
	}

	/**
		*	Create new instance of this class, based on the system to undergo validation. Only one 
		* instance per system will be created.
		*
		*	@param 	machineIP	The system IP where AS400 is running.
		* @return AS400DataQueuePool	Instance of AS400DataQueuePool.
	 */
	public static synchronized AS400DataQueuePool getInstance(String machineIP) {
		// Keys are trimmed, so surrounding spaces never create a second pool for one system. A
		// null machineIP throws NullPointerException at trim.
		if (_instances.get(machineIP.trim()) == null) {
			_instances.put(machineIP.trim(), 
				new AS400DataQueuePool(POOL_SIZE, INCREMENT_SIZE, machineIP));
		}

		return (AS400DataQueuePool) _instances.get(machineIP.trim());
	}

	/**
	 * The function addObject() overrides the implementation from the base class 
	 * and will be called from the base class populatePool() method to populate
	 * the pool with objects created initially and when the pool runs out of objects.
	 * 
	*/
	public void addObject() {
		// A queue is built on every call. addObject(Object) silently drops it once the pool has
		// reached maxSize.
		AS400DataQueue as400DQ = new AS400DataQueue(this.ipAddress);
		addObject(as400DQ);
	}


	/**
	 * The function objectCleanUp() should be implemented by the specific pool implementations. 
	 * In the process of the object being grabbed from the pool and then later being 
	 * returned to the pool, the implementations may choose to provide functionality that 
	* either cleans up or completely destroys the object as required..
	* This typically handled objects that need distroy mechanism, rather than cleanup implementation.
	* In this case, since objects can be cleaned up for reuse, this method simply calls the cleanup
	* method.
	* 
	 * @param o An Object to be disposed.
 	*/
	protected void objectCleanUp(Object o) {
		((AS400DataQueue) o).cleanUp();
	}

	//	The function createNewObject() overrides the implementation from the base 
	//	class and will be called from the base class whenever the pool runs out if objects 
	//  and builds another one on the fly. The pool logic provides the facility of creating 
	//  additional objects if it is appropriate.
	protected Object createNewObject() {
		// Objects created here bypass the maxSize check. getObject counts them in currentCount.
		return new AS400DataQueue(this.ipAddress);
	}
}
