/*
 * Exercises the AS400 connection classes against hosts from the test configuration, where names
 * ending in .invalid never resolve. AS400DataQueueConnection tries each name of a comma list until
 * one connects, caches that AS400 per name and keeps a status per name; a name marked down gives
 * null until a reset time has passed. AbstractAS400Connection is reached through a small subclass.
 * AS400Connection is configured from properties and reports its status and whether its reset time
 * has run out. The sleeps of 1100 ms rely on the configured reset time being shorter than that.
 */
package com.dortavan.arch.AS400;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.communication.AS400Connection;
import com.dortavan.arch.communication.AS400DataQueueConnection;
import com.ibm.as400.access.AS400;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Connection status, fail-over and reset time of the connection classes.
 */
public class AS400ConnectionsTest {

	/**
	 * Subclass only to reach the protected setConnectionStatus, which the test shows marks the
	 * shared data-queue status of its machine down.
	 */
	static class Probe extends AbstractAS400Connection {
		Probe(String as400List) {
			super(as400List);
		}

		void markDown() {
			setConnectionStatus(false);
		}
	}

	@Test
	public void dataQueueConnectionFallsOverAndWaitsTheResetTime() throws Exception {
		AS400Setup.configure();
		// The first name does not resolve, so the connection lands on the second, and a status is
		// recorded for both names.
		AS400 as400 = AS400DataQueueConnection.getAS400Connection("fallover.invalid,localhost");
		assertEquals("localhost", as400.getSystemName());
		assertTrue(AS400DataQueueConnection.getAS400Status("localhost"));
		assertFalse(AS400DataQueueConnection.getAS400Status("fallover.invalid"));
		assertSame(as400, AS400DataQueueConnection.getAS400Connection("localhost"));

		// Marking the name down makes the next lookup give null until the reset time has passed.
		AS400DataQueueConnection.setAS400Status("localhost", false);
		assertNull(AS400DataQueueConnection.getAS400Connection("localhost"));
		Thread.sleep(1100);
		// After the wait a new AS400 object is built rather than the one cached before.
		AS400 again = AS400DataQueueConnection.getAS400Connection("localhost");
		assertNotNull(again);
		assertTrue(again != as400);

		// Disconnecting clears the status, and the next lookup builds yet another object.
		AS400DataQueueConnection.disconnect("localhost");
		assertFalse(AS400DataQueueConnection.getAS400Status("localhost"));
		assertTrue(AS400DataQueueConnection.getAS400Connection("localhost") != again);
	}

	@Test
	public void abstractConnectionReconnectsAndReportsItsStatus() throws Exception {
		AS400Setup.configure();
		Probe probe = new Probe("probe.invalid,localhost");
		assertEquals("localhost", probe.getIPAddress());
		assertSame(probe.getAS400(), AS400DataQueueConnection.getAS400Connection("localhost"));
		probe.markDown();
		assertFalse(AS400DataQueueConnection.getAS400Status("localhost"));
		// A null list gives no address.
		assertNull(new Probe(null).getIPAddress());
		AS400DataQueueConnection.disconnect("localhost");
	}

	@Test
	public void itemConnectionConnectsAndTimesOut() throws Exception {
		Properties props = AS400Setup.configure();
		AS400Connection.configure(props);
		assertTrue(AS400Connection.getAS400Status());
		assertFalse(AS400Connection.connectionTimedOut());
		// connectionTimedOut turns true only once the reset time has passed since the status went
		// false.
		AS400Connection.setAS400Status(false);
		assertFalse(AS400Connection.connectionTimedOut());
		Thread.sleep(1100);
		assertTrue(AS400Connection.connectionTimedOut());
		AS400Connection.disconnect();

		// configure connects to the machine named by ItemIPAddress; an unresolvable name, or a
		// missing password, leaves the status false.
		props.setProperty("ItemIPAddress", "item.invalid");
		AS400Connection.configure(props);
		assertFalse(AS400Connection.getAS400Status());
		props.remove("password");
		props.setProperty("ItemIPAddress", "localhost");
		AS400Connection.configure(props);
		assertFalse(AS400Connection.getAS400Status());
	}
}
