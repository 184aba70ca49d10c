/*
 * Checks ConnectionUtil's two lookup methods: by default names resolve through DNS and the answers
 * are cached, and with IpLookupMethod set to table the pairs in MachineMappings are used, with
 * names trimmed.
 */
package com.dortavan.arch.AS400;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Properties;

import org.junit.jupiter.api.Test;

public class ConnectionUtilTest {

	@Test
	public void dnsLookupsAreCachedAndTableLookupsComeFromTheMappings() throws Exception {
		Properties props = AS400Setup.configure();
		assertEquals("127.0.0.1", ConnectionUtil.getIPAddress("localhost"));
		assertNull(ConnectionUtil.getIPAddress("nohost.invalid"));
		assertNull(ConnectionUtil.getIPAddress(null));

		props.setProperty("IpLookupMethod", "table");
		// Each mapping is a name, a hyphen and an address, with pairs separated by commas.
		props.setProperty("MachineMappings", "orders-127.0.0.2,billing-127.0.0.3");
		ConnectionUtil.configure(props);
		assertEquals("127.0.0.2", ConnectionUtil.getInstance().getIPAddress("orders"));
		assertEquals("127.0.0.3", ConnectionUtil.getIPAddress(" billing "));
		// The dns answer stays in the table.
		assertEquals("127.0.0.1", ConnectionUtil.getIPAddress("localhost"));
		// Names that are neither mapped nor cached give null.
		assertNull(ConnectionUtil.getIPAddress("shipping"));
		assertNull(ConnectionUtil.getIPAddress("localhost.localdomain.invalid"));
	}
}
