/*
 * Checks that AssureBuyPool, built from PoolMetaData with a name and a maximum of two, lends out
 * an SSL socket factory. It must count the factory as checked out, then as checked in once it is
 * returned.
 */
package com.dortavan.arch.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.codestudio.util.PoolMetaData;

import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.Test;

public class AssureBuyPoolTest {

	@Test
	public void requestsAndReturnsAnSslSocketFactory() throws Exception {
		PoolMetaData metaData = new PoolMetaData();
		metaData.setName("assurebuy");
		metaData.setMaximumSize(2);
		AssureBuyPool pool = new AssureBuyPool(metaData);
		SSLSocketFactory factory = pool.requestSSLSocketFactory();
		assertNotNull(factory);
		assertEquals(1, pool.numCheckedOutObjects());
		pool.returnSSLSocketFactory(factory);
		assertEquals(0, pool.numCheckedOutObjects());
		assertEquals(1, pool.numCheckedInObjects());
		// Closes the pool's resources at the end of the test.
		pool.closeAllResources();
	}
}
