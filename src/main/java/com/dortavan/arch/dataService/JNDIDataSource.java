/*
 * Gets connections from a DataSource looked up by the name in DB_JNDINAME through a fixed initial
 * context factory. The superclass still parses the pool sizes, but nothing here applies them.
 */
package com.dortavan.arch.dataService;

import com.dortavan.arch.logger.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

class JNDIDataSource extends DbConnectionSource {
	private static final Logger logger = (Logger) Logger.getLogger(JNDIDataSource.class.getName());

	JNDIDataSource(Properties props, int jdbcDriver, String dbuser, String dbpass, String driverType, String server, String dbname) throws SQLException {
		super(props);
		
		try {

			String dsName = (String) props.get("DB_JNDINAME");
			
			Hashtable env = new Hashtable();
			env.put(InitialContext.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");	 		
			InitialContext context = new InitialContext(env);
			// The context is closed whether or not the lookup succeeds; the DataSource it returned
			// is kept in ds.
			try {
				ds = (DataSource) context.lookup(dsName);
			} finally {
				context.close();
			}

		} catch (NamingException ne) {
			logger.error("naming error: ",ne);
			ds = null;
			throw new SQLException("naming error: " + ne.getMessage(), ne);
		} catch ( Throwable t ) {
			logger.error("Error getting datasource", t); 
			throw new SQLException("Error getting datasource: " + t, t);
		}		



	}

	final Connection getConnection() throws SQLException {
		return ds.getConnection();
	}
	/**
	 * Logs the DataSource object instead of URL and pool sizes, since dbUrl is never set in this
	 * class.
	 */
	void printDbSettings(){
		logger.info("DB Settings");
		logger.info(ds);
	}
}
