/*
 * Wraps an Oracle JDBC connection cache around a pooled data source, building the URL from driver
 * type, server, port and database name. The cache limits and statement cache size come from the
 * superclass properties, and later resizes reach the cache through the overridden hooks.
 */
package com.dortavan.arch.dataService;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.pool.OracleConnectionCacheImpl;
import oracle.jdbc.pool.OracleConnectionPoolDataSource;

class OraclePoolConnectionSource extends DbConnectionSource {
	private OracleConnectionCacheImpl ods;

	OraclePoolConnectionSource(Properties props, int jdbcDriver, String dbuser, String dbpass, String driverType, String server, String port, String dbname) throws SQLException{
		super(props);
		OracleConnectionPoolDataSource source = new OracleConnectionPoolDataSource();
		
		// For example, driverType "thin", server "dbhost", port "1521" and dbname "ORCL" give
		// "jdbc:oracle:thin:@dbhost:1521:ORCL".
		dbUrl = "jdbc:oracle:" + driverType + ":@" + server + ":" +	port + ":" + dbname;

		source.setURL(dbUrl);
		source.setUser(dbuser);
		source.setPassword(dbpass);
		source.setDataSourceName("jdbc/pool/oracleconnection");

		ods = new OracleConnectionCacheImpl(source);
		ods.setMaxLimit(maxPoolSize);
		ods.setMinLimit(minPoolSize);

		ods.setCacheScheme(OracleConnectionCacheImpl.DYNAMIC_SCHEME);
		ods.setStmtCacheSize(stmtCacheSize);
	}
	
	Connection getConnection() throws SQLException {
		return ods.getConnection();
	}
	/**
	 * A rejected limit is only printed to stderr, while the superclass field already holds the new
	 * size.
	 */
	void maxPoolSizeChanged(int sz){
		try { 	ods.setMaxLimit(sz); 	} 
		catch (SQLException se) {
			System.err.println("Error changing max pool size ");
		}
	}
	void minPoolSizeChanged(int sz){
		try { 	ods.setMinLimit(sz); 	} 
		catch (SQLException se) {
			System.err.println("Error changing max pool size ");
		}
	}
}
