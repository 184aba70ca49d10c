/*
 * Checks that each DBCACHING choice gives connections that see the same two ORDERS rows: the
 * cached setting from DataServiceSetup, "jndi" after an H2 data source is bound in a naming
 * context, and "none". The same Properties object is changed and passed back to
 * DbConnection.configure. The after-each hook restores the cached setting for later tests.
 */
package com.dortavan.arch.dataService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class DbConnectionTest {

	/**
	 * Opens and closes its own connection, so a count of 2 also shows that the configured source
	 * hands out working connections.
	 */
	private static int countOrders() throws Exception {
		try (Connection conn = DbConnection.getDBConnection()) {
			ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM ORDERS");
			rs.next();
			return rs.getInt(1);
		}
	}

	@AfterEach
	public void backToTheOracleCache() throws Exception {
		DataServiceSetup.configure(true);
	}

	@Test
	public void eachCachingChoiceGivesWorkingConnections() throws Exception {
		Properties props = DataServiceSetup.configure(true);
		assertTrue(DbConnection.ds instanceof OraclePoolConnectionSource);
		assertEquals(2, countOrders());

		Hashtable env = new Hashtable();
		// The naming context comes from the factory class named here. The data source bound under
		// "jdbc/shop" points at the same in-memory database, so the count does not change.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
		JdbcDataSource bound = new JdbcDataSource();
		bound.setURL("jdbc:h2:mem:DATASVC;MODE=Oracle;DB_CLOSE_DELAY=-1");
		bound.setUser("shop");
		bound.setPassword("secret");
		new InitialContext(env).bind("jdbc/shop", bound);
		// Changes the Properties returned by configure(true) and keeps its other settings.
		props.setProperty("DBCACHING", "jndi");
		DbConnection.configure(props);
		assertTrue(DbConnection.ds instanceof JNDIDataSource);
		assertEquals(2, countOrders());

		props.setProperty("DBCACHING", "none");
		DbConnection.configure(props);
		assertTrue(DbConnection.ds instanceof PhysicalDataSource);
		assertEquals(2, countOrders());
	}
}
