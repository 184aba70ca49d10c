/*
 * Checks that AS400ConnectionUtil, configured from the test properties, keeps only machine names
 * that resolve and holds on to its lists across a second configure.
 */
package com.dortavan.arch.AS400;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class AS400ConnectionUtilTest {

	@Test
	public void machineListsKeepOnlyNamesThatResolve() throws Exception {
		AS400ConnectionUtil.configure(AS400Setup.configure());
		// In the string form each address ends with a comma, while the collection holds the bare
		// addresses.
		assertEquals("127.0.0.1,", AS400ConnectionUtil.getCustValMachineIP());
		assertEquals(Arrays.asList("127.0.0.1"), AS400ConnectionUtil.getCustValMachineIPCollection());
		// A second configure keeps the list it holds.
		AS400ConnectionUtil.configure(AS400Setup.configure());
		assertEquals("127.0.0.1,", AS400ConnectionUtil.getCustValMachineIP());
		assertEquals("127.0.0.1,127.0.0.1,127.0.0.1,127.0.0.1,", AS400ConnectionUtil.getAS400IPAddress("localhost"));
		assertEquals("127.0.0.1,", AS400ConnectionUtil.getAS400IPAddress("nohost.invalid"));
		assertEquals("127.0.0.1,", AS400ConnectionUtil.getAS400IPAddress(null));
	}
}
