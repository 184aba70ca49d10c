/*
 * Checks that PathResolver replaces a leading $server_root, in either case, with the directory
 * named by the system property that APP_ROOT_SYSTEMPROPERTY points to. When that property is unset
 * it falls back to a fixed root that depends on the OS, and it turns both kinds of slash into the
 * platform separator.
 */
package com.dortavan.arch.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class PathResolverTest {

	@Test
	public void serverRootComesFromTheConfiguredPropertyOrTheDefault() {
		Properties props = new Properties();
		props.setProperty("APP_ROOT_SYSTEMPROPERTY", "backend.test.root");
		PathResolver.configure(props);
		String sep = File.separator;
		System.setProperty("backend.test.root", sep + "srv" + sep + "shop");
		try {
			PathResolver resolver = new PathResolver();
			// Both / and \ in the input come out as File.separator, and getFilename returns the
			// last segment.
			resolver.parsePath("$server_root/conf\\app.properties");
			assertEquals(sep + "srv" + sep + "shop" + sep + "conf" + sep + "app.properties", resolver.getPath());
			assertEquals("app.properties", resolver.getFilename());
		} finally {
			// Clearing the property makes the second half see it unset, so the default root is
			// used.
			System.clearProperty("backend.test.root");
		}
		PathResolver resolver = new PathResolver();
		resolver.parsePath("$SERVER_ROOT/logs");
		// The default root depends on os.name being exactly Windows NT.
		String root = "Windows NT".equals(System.getProperty("os.name")) ? "d:" + sep + "apps" : sep + "opt";
		assertEquals(root + sep + "iplanet" + sep + "ias" + sep + "logs", resolver.getPath());
	}
}
