/*
 * Exercises the data service's query helpers against the ORDERS table, once with cached result
 * tables and once with uncached ones. A private method runs each query form and checks the rows
 * through the "Order" mapping section. Each test calls DataServiceSetup.configure with true or
 * false before any query, so the table kind is fixed before the queries run. assertFirstOrder
 * holds the expected values of the first row and is reused by every query form and by the test
 * that fills a set from a result row.
 */
package com.dortavan.arch.dataService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.dataSet.AttributeSet;
import com.dortavan.arch.dataSet.AttributeTable;
import com.dortavan.arch.dataSet.InvalidAttributeException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/**
 * Queries into cached and into uncached tables.
 */
public class DataServiceUtilTest {

	/**
	 * Shared with DataServiceSetup, so each test's configure call changes what is seen through
	 * this reference.
	 */
	private static final DataService service = DataServiceSetup.service;

	/**
	 * Checks the row whose ORDER_ID is "A1". A null numeric column (status here) reads back as
	 * Long.MIN_VALUE. The set must be clean right after loading, so filling from a row does not
	 * mark any field as changed.
	 */
	private static void assertFirstOrder(AttributeSet order) {
		assertEquals("A1", order.getString("orderId"));
		assertEquals("Acme", order.getString("customer"));
		assertEquals(new BigDecimal("12.50"), order.getBigDecimal("amount"));
		assertEquals(3L, order.getLong("quantity"));
		assertEquals(Long.MIN_VALUE, order.getLong("status"));
		assertEquals(Timestamp.valueOf("2026-01-02 03:04:05"), order.getTimestamp("created"));
		assertTrue(order.isClean());
		// REMARK has no mapping in the Order section.
		assertThrows(InvalidAttributeException.class, () -> order.getString("remark"));
	}

	private static void queriesReadRowsThroughTheMapping() throws Exception {
		try (Connection conn = service.getConnection()) {
			// Rows come back in ORDER_ID order, so A1 is first and Bolt's row second. There are
			// two rows in all, since the third next() is false.
			AttributeTable table = service.executeQuery(conn, "SELECT * FROM ORDERS ORDER BY ORDER_ID", "Order");
			assertFalse(table.empty());
			assertTrue(table.next());
			assertFirstOrder(table.get());
			assertTrue(table.next());
			assertEquals("Bolt", table.get().getString("customer"));
			// Bolt's quantity is null in the database, so it reads as Long.MIN_VALUE, while its
			// status is 2.
			assertEquals(Long.MIN_VALUE, table.get().getLong("quantity"));
			assertEquals(2L, table.get().getLong("status"));
			assertFalse(table.next());

			// This overload runs the SQL on the caller's statement. The bound 'A2' keeps only A1.
			table = service.executeQuery(conn.createStatement(), "SELECT * FROM ORDERS WHERE ORDER_ID < 'A2'", "Order");
			assertTrue(table.next());
			assertFirstOrder(table.get());
			assertFalse(table.next());

			PreparedStatement byId = conn.prepareStatement("SELECT * FROM ORDERS WHERE ORDER_ID = ?");
			byId.setString(1, "A1");
			// With a null SQL string the prepared statement runs as already bound, and the result
			// is again A1.
			table = service.executeQuery(byId, null, "Order");
			assertTrue(table.next());
			assertFirstOrder(table.get());

			// Parameters are bound in array order. AMOUNT > 1 matches both rows.
			table = service.executeSQLString(conn, "SELECT * FROM ORDERS WHERE AMOUNT > ? ORDER BY ORDER_ID", new Object[] {Integer.valueOf(1)}, "Order");
			assertTrue(table.next());
			assertFirstOrder(table.get());
			assertTrue(table.next());
			assertEquals("Bolt", table.get().getString("customer"));
			assertFalse(table.next());

			// A WHERE clause that is never true tests the empty case: empty() is true, next() is
			// false and get() is null.
			AttributeTable none = service.executeQuery(conn, "SELECT * FROM ORDERS WHERE 1 = 0", "Order");
			assertTrue(none.empty());
			assertFalse(none.next());
			assertNull(none.get());
			// assertSame shows that two empty queries, through executeQuery and through
			// executeSQLString, return one shared instance.
			assertSame(none, service.executeSQLString(conn, "SELECT * FROM ORDERS WHERE CUSTOMER = ?", new Object[] {"nobody"}, "Order"));
		}
	}

	@Test
	public void cachedTablesHoldTheRows() throws Exception {
		// true selects cached tables, which hold all rows.
		DataServiceSetup.configure(true);
		queriesReadRowsThroughTheMapping();
	}

	@Test
	public void uncachedTablesStreamTheRows() throws Exception {
		// false selects streaming tables. The shared query checks run first, then the read-failure
		// and end-of-data cases.
		DataServiceSetup.configure(false);
		queriesReadRowsThroughTheMapping();
		try (Connection conn = service.getConnection()) {
			Statement statement = conn.createStatement();
			AttributeTable table = service.executeQuery(statement, "SELECT * FROM ORDERS ORDER BY ORDER_ID", "Order");
			assertTrue(table.next());
			// Closing the statement under a streaming table makes its next read fail.
			statement.close();
			// A read that fails is no end of the data.
			assertThrows(IllegalStateException.class, table::next);
			table = service.executeQuery(conn, "SELECT * FROM ORDERS WHERE ORDER_ID = 'A1'", "Order");
			assertTrue(table.next());
			// Once the rows are used up, next() stays false on repeated calls.
			assertFalse(table.next());
			assertFalse(table.next());
		}
	}

	@Test
	public void fillAttributeSetFromResultSetMapsTheRow() throws Exception {
		DataServiceSetup.configure(true);
		try (Connection conn = service.getConnection()) {
			// The cursor is moved to the first row by hand, because fillAttributeSetFromResultSet
			// maps the row the cursor is on.
			ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM ORDERS ORDER BY ORDER_ID");
			rs.next();
			AttributeSet order = new AttributeSet("Order");
			service.fillAttributeSetFromResultSet("Order", order, rs);
			assertFirstOrder(order);
		}
	}
}
