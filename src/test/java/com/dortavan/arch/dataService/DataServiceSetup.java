package com.dortavan.arch.dataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Properties;

/**
 * Test helpers: the data service's start-up configuration from dataservice.properties and the
 * test schema, made once through the project's own executeUpdate.
 */
public class DataServiceSetup {

	/**
	 * The small subclass through which the tests reach the data service.
	 */
	public static final DataService service = new DataService() {};

	private static boolean schemaMade = false;

	public static Properties configure(boolean cachedTables) throws Exception {
		Properties props = new Properties();
		props.load(DataServiceSetup.class.getResourceAsStream("dataservice.properties"));
		props.setProperty("USE_CACHEDTABLEACCESS", String.valueOf(cachedTables));
		DbConnection.configure(props);
		DataServiceUtil.configure(props);
		if (!schemaMade) {
			makeSchema();
			schemaMade = true;
		}
		return props;
	}

	private static void makeSchema() throws Exception {
		try (Connection conn = service.getConnection()) {
			service.executeUpdate(conn, "CREATE TABLE ORDERS (ORDER_ID VARCHAR2(10) PRIMARY KEY, CUSTOMER VARCHAR2(40),"
				+ " AMOUNT NUMBER(10,2), \"i_quantity\" NUMBER(10), \"c_status\" NUMBER(5), CREATED TIMESTAMP, REMARK VARCHAR2(20))");
			service.executeUpdate(conn, "CREATE TABLE NOTES (NOTE_ID VARCHAR2(10) PRIMARY KEY, NOTE_TEXT VARCHAR2(100), AMOUNT NUMBER(10,2))");
			service.executeUpdate(conn, "CREATE SCHEMA dbo");
			service.executeUpdate(conn, "CREATE TABLE dbo.NOTES_LOG (NOTE_ID VARCHAR2(10), NOTE_TEXT VARCHAR2(100),"
				+ " AMOUNT NUMBER(10,2), USER_ID VARCHAR2(20), EVENT VARCHAR2(1), LOGGED_AT TIMESTAMP)");
			service.executeUpdate(conn, "CREATE ALIAS getdate AS 'java.sql.Timestamp getdate() { return new java.sql.Timestamp(System.currentTimeMillis()); }'");
			service.executeUpdate(conn, "CREATE SEQUENCE ORDER_SEQ");
			PreparedStatement insert = conn.prepareStatement("INSERT INTO ORDERS VALUES (?, ?, ?, ?, ?, ?, ?)");
			Object[][] rows = {
				{"A1", "Acme", new BigDecimal("12.50"), Integer.valueOf(3), null, Timestamp.valueOf("2026-01-02 03:04:05"), "rush"},
				{"A2", "Bolt", new BigDecimal("7"), null, Integer.valueOf(2), null, null}};
			for (int i = 0; i < rows.length; i++) {
				for (int j = 0; j < rows[i].length; j++) {
					insert.setObject(j + 1, rows[i][j]);
				}
				service.executeUpdate(insert, null);
				insert = conn.prepareStatement("INSERT INTO ORDERS VALUES (?, ?, ?, ?, ?, ?, ?)");
			}
		}
	}
}
