package com.dortavan.arch.pool;

import com.dortavan.arch.logger.Logger;

import java.util.LinkedList;
import java.util.Properties;

/**
 * This class is an abstract implementation of a pool that maintains instances of
 * specific classes, which can be used in parsing the XML response and request received. The
 * functionality implemented is that of a pool (expanding and shrinking capacity), with random
 * wait time functionality.
 */
public abstract class AbstractObjectPool {

    //Pool instance.
    protected static AbstractObjectPool _instance = null;

    //Property retrieval mechanism.
    private static Properties properties = null;

    /// The following are retrieved from properties file The delay before
    /// retrieving the next item
    /// from the pool if the first attempt fails.
    private static int POOL_WAIT_DELAY;

    //Number of waits for a pooled object before a new one is created.
    private static int POOL_TRIES;

    //Frequency of logging pool statistics.
    private static int POOL_PRINT_FREQ;

    // Log4J Logging.
    private static Logger logger = (Logger) Logger.getLogger(AbstractObjectPool.class.getName());

    //Maximum size of pool
    protected int maxSize;

    //The amount by which the pool increases in size
    protected int incrementAmount;

    // Current Pool count.
    private int currentCount, availableCount;

    //Name of the Pool being instantiated.
    private String poolName = null;

    //Cumulative totals
    protected int objectsAdded = 0, objectsDestroyed = 0, objectsUsed = 0, objectsReturned = 0;

    //Number of threads that had to wait (sleep) until an object became
    //available
    protected int sleepsRequired = 0;

    //Number of objects created outside the pool -should only happen if
    //pool max is set too small
    // More likely to occur in the initial period of operation while pool
    //is building.
    protected int defaultCreates = 0;

    //	Pool.
    protected LinkedList pool = new LinkedList();

    /**
     * Set properties in this class.
     *
     * @param props Set of Properties loaded from the Resource Bundle.
     */
    public static void configure(Properties props) {
        // Must run before the first getObject. A PoolPrintFreq of 0 makes the modulo in getObject
        // throw ArithmeticException. A missing key throws NumberFormatException.
        properties = props;
        POOL_WAIT_DELAY = Integer.parseInt((String) properties.get("PoolWaitDelay"));
        POOL_TRIES = Integer.parseInt((String) properties.get("PoolTries"));
        POOL_PRINT_FREQ = Integer.parseInt((String) properties.get("PoolPrintFreq"));

        logger = (Logger) Logger.getLogger(AbstractObjectPool.class);
    }

    /**
     * Utility method for releasing an object in to the Pool Used by subclasses,
     * as-required Allows the pool to use objects on an Object basis.
     *
     * @param o Object to be returned back to the pool.
     */
    public void releaseObject(Object o) {
        // There is no size or duplicate check here. Releasing one object twice puts it in the list
        // twice, and objects created past maxSize are accepted. Null is ignored.
        synchronized (pool) {
            if (o != null) {
                pool.addLast(o);
                availableCount++;
                objectsReturned++;
            }
        }
    }

    /**
     * Set the name of the pool.
     *
     * @param poolName String Name of the Pool
     */
    protected void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    /**
     * Get the pool name.
     *
     * @return Name of the Pool.
     */
    protected String getPoolName() {
        return this.poolName;
    }

    /**
     * The number of objects available in the Pool
     *
     * @return Number of Objects currently in the Pool.
     */
    protected int getObjectsAvailable() {
        return this.availableCount;
    }

    /**
     * Get the number of objects created.
     * Objects get created either when the Pool gets instantiated or when the
     * Pool counts less than its MAX value.
     *
     * @return Number of Objects created.
     */
    protected int getNumCreated() {
        return this.objectsAdded;
    }

    /**
     * Perform house-keeping before it is destroyed.
     *
     */
    protected void flush() {
        // Does nothing here. Subclasses may override it for housekeeping.
        return;
    }

    /**
     * Can be overridden if desired.
     *
     * @return Object retrieved from the Pool.
     */
    public Object getObject() {

        // Log pool statistics every POOL_PRINT_FREQ 'gets'.
        if ((objectsUsed % POOL_PRINT_FREQ) == 0) {
            // Statistics are logged at the very first get and then every POOL_PRINT_FREQ gets.
            // With 100, that means after 0, 100, 200 uses.
            info(new StringBuffer().append("Pool: ")
                    .append(poolName)
                    .append(" \t Objects used = ")
                    .append(objectsUsed)
                    .toString());
            info(this.toString());
        }

        // Objects leave from the head and return at the tail, so the longest-idle object is reused
        // first.
        synchronized (pool) {
            if (!pool.isEmpty()) {
                availableCount--;
                objectsUsed++;
                return pool.removeFirst();
            }
        }

        // Pool can still grow
        if (maxSize > currentCount) {
            // Adds at most incrementAmount objects, capped by maxSize. With maxSize 10, increment
            // 4 and currentCount 8, four are built and two kept. Another thread may take them
            // first, hence the locked re-check.
            populatePool();

            synchronized (pool) {
                if (!pool.isEmpty()) {
                    availableCount--;
                    objectsUsed++;
                    return pool.removeFirst();
                }
            }
        }

        // wait for specified number of tries before creating new object.
        int retries = 0;

        // Waits at most POOL_TRIES times, each a random 0 to POOL_WAIT_DELAY-1 ms. With 50 and 3,
        // that is under 150 ms in total. An interrupt still counts as a try, and its interrupted
        // flag is set again for the caller.
        while (pool.isEmpty() && (retries < POOL_TRIES)) {
            try {
                Thread.sleep((int) (POOL_WAIT_DELAY * Math.random()));
                sleepsRequired++;
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                Thread.currentThread().interrupt();
            }
            retries++;
        }

        // The emptiness test in the loop is unlocked, so the take is checked again under the lock.
        synchronized (pool) {
            if (!pool.isEmpty()) {
                availableCount--;
                objectsUsed++;
                return pool.removeFirst();
            }
        }

        // Assume a default object is needed(by all other threads also).
        defaultCreates++;

        // This overflow object still counts toward currentCount, so it uses up maxSize room. Later
        // releasing it adds it to the list.
        synchronized (pool) {
            objectsAdded++;
            currentCount++;
        }

        return createNewObject();
    }

    /**
     * Should be implemented by the sub-classes since the Pool can contain
     * reference to any object.
     *
     * @param obj Object to be cleaned up or disposed.
     *
     */
    protected abstract void objectCleanUp(Object obj);

    /**
     * Should be implemented by the sub-classes
     *
     * @return Object (not casted to any specific implementation) to be created.
     *
     */
    protected abstract Object createNewObject();

    /**
     * Cleans up the given object, drops it from the pool count and adds a
     * replacement object.
     *
     * @param o Object to be destroyed.
     *
     */
    public void destroyObject(Object o) {
        // Cleanup failures are swallowed so that the count still drops and a replacement is
        // attempted.
        try {
            objectCleanUp(o);
        } catch (Throwable t) {
        }

        // This clears only the local parameter. The caller's reference is untouched.
        o = null;

        synchronized (pool) {
            currentCount--;
            objectsDestroyed++;
        }

        // A replacement is kept only if currentCount is below maxSize after the decrement.
        addObject();
    }

    /**
     * Should be implemented by the sub-classes
     *
     */
    public abstract void addObject();

    /**
     * Adds the given object to the pool if the pool has not reached its maximum size.
     *
     * @param o Object to be added to the pool.
     *
     */
    protected void addObject(Object o) {
        synchronized (pool) {
            // Null and over-limit objects are dropped silently, without objectCleanUp.
            if ((maxSize > currentCount) && (o != null)) {
                try {
                    pool.addLast(o);
                    currentCount++;
                    objectsAdded++;
                    availableCount++;
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Populate the Pool with newly created objects. A more efficient solution
     * might insert the objects directly, rather than calling addObjects() as it
     * performs a number of checks and synchronize blocks. The instantiated
     * Object is de-casted to the Pool Object.
     *
     */
    protected void populatePool() {
        for (int i = 0; i < incrementAmount; i++) {
            addObject();
        }
    }

    /**
     * Prints statistics about the pool and its usage.
     *
     * @return String containing the details about the Object Pools.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("\nPoolClass: ").append(this.getClass().getName());
        sb.append("\n\t maxSize..........").append(maxSize);
        sb.append("\n\t incrementAmount..").append(incrementAmount);
        sb.append("\n\t currentCount.....").append(currentCount);
        // availableCount is printed beside pool.size() so that any drift between counter and list
        // shows.
        sb.append("\n\t availableCount...").append(availableCount).append(":").append(pool.size());
        sb.append("\n\t objectsAdded.....").append(objectsAdded);
        sb.append("\n\t objectsDestroyed.").append(objectsDestroyed);
        sb.append("\n\t objectsUsed......").append(objectsUsed);
        sb.append("\n\t objectsReturned..").append(objectsReturned);
        sb.append("\n\t sleepsRequired...").append(sleepsRequired);
        sb.append("\n\t DefaultCreate....").append(defaultCreates);
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Use case depends on log4j.properties
     *
     * @param msg Message to be Logged.
     *
     */
    public void info(String msg) {
        if (logger.isInfoEnabled()) {
            logger.info(msg);
        }
    }
}
