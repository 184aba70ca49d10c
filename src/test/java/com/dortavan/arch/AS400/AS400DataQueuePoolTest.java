/*
 * Exercises AS400DataQueuePool: one pool per trimmed machine name, created on first use, whose
 * count of created objects grows on demand up to a maximum, after which getObject waits and then
 * makes a default object that the count does not include. Destroyed objects lose their AS400,
 * released objects are handed out again first, and flushAll drops every pool.
 */
package com.dortavan.arch.AS400;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.pool.AS400DataQueuePool;

import org.junit.jupiter.api.Test;

public class AS400DataQueuePoolTest {

	@Test
	public void poolGrowsByTheIncrementUpToItsMaximum() throws Exception {
		AS400Setup.configure();
		AS400DataQueuePool.flushAll();
		// Surrounding spaces are trimmed, so both lookups give the same pool.
		AS400DataQueuePool pool = AS400DataQueuePool.getInstance(" localhost ");
		assertSame(pool, AS400DataQueuePool.getInstance("localhost"));

		AS400DataQueue first = (AS400DataQueue) pool.getObject();
		// The first request already leaves two objects created.
		assertTrue(pool.toString().contains("currentCount.....2"), pool.toString());
		assertEquals("localhost", first.getAS400O().getSystemName());
		assertNotNull(first.getCustValRequestQueue());
		AS400DataQueue second = (AS400DataQueue) pool.getObject();

		// Destroying keeps currentCount at 2 and leaves one available object, and the next object
		// handed out has its AS400 set.
		pool.destroyObject(second);
		assertNull(second.getAS400O());
		assertTrue(pool.toString().contains("currentCount.....2"), pool.toString());
		assertTrue(pool.toString().contains("availableCount...1:1"), pool.toString());
		assertNotNull(((AS400DataQueue) pool.getObject()).getAS400O());

		pool.getObject();
		assertTrue(pool.toString().contains("currentCount.....3"), pool.toString());
		// Past the maximum a default object is made after the waits.
		assertNotNull(pool.getObject());
		assertTrue(pool.toString().contains("DefaultCreate....1"), pool.toString());

		// A released object goes back to the available ones and is the next one handed out.
		pool.releaseObject(first);
		assertTrue(pool.toString().contains("availableCount...1:1"), pool.toString());
		assertSame(first, pool.getObject());

		AS400DataQueuePool.flushAll();
		assertNotSame(pool, AS400DataQueuePool.getInstance("localhost"));
	}
}
