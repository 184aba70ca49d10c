/*
 * Hands out connections from a DataSource that setDataSource must supply before getConnection is
 * called.
 */
package com.dortavan.arch.dataService;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

abstract class DbConnectionType {
	protected DataSource ds;
	
	Connection getConnection() throws SQLException {
		return ds.getConnection();
	}
	void setDataSource(DataSource datasource) {
		ds = datasource;
	}
}
