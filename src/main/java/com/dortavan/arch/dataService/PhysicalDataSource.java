/*
 * Opens a new physical connection on each request through the Oracle driver, loaded by reflection.
 * The user and password go in driver properties, and the URL is built the same way as in
 * OraclePoolConnectionSource.
 */
package com.dortavan.arch.dataService;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

class PhysicalDataSource extends DbConnectionSource {
	private Properties driverProps;
	private Driver driver;

	public PhysicalDataSource(Properties props, int jdbcDriver, String dbuser, String dbpass, String driverType, String server, String port, String dbname) {
		super(props);
		
		try {
			// The driver instance is called directly through connect, so it does not need to be
			// looked up through DriverManager.
			driver = (Driver) Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
			driverProps = new Properties();
			driverProps.put("user", dbuser);
			driverProps.put("password", dbpass);
			dbUrl = "jdbc:oracle:" + driverType + ":@" + server + ":" +	port + ":" + dbname;
		} catch(ClassNotFoundException cnfe) {
			System.err.println("driver not found: " + cnfe.getMessage());
		} catch(IllegalAccessException iae) {
			System.err.println("illegal access: " + iae.getMessage());
		} catch(InstantiationException ie) {
			System.err.println("instantiation error: " + ie.getMessage());
		}
	}
	/**
	 * Each call opens a new connection with no pooling, so the pool sizes parsed by the superclass
	 * have no effect here.
	 */
	Connection getConnection() throws SQLException {
		return driver.connect(dbUrl, driverProps);
	}
}
