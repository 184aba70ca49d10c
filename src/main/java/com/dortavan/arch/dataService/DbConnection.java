/*
 * Keeps process-wide database settings and picks one connection source from DBCACHING: an Oracle
 * connection cache, a JNDI lookup, or direct driver connections. configure must run before
 * getDBConnection. The checked exceptions it catches are logged rather than thrown, which leaves
 * ds unset, and getDBConnection then reports this as an SQLException. main is a load test in which
 * many threads take and close connections at once.
 */
package com.dortavan.arch.dataService;

import com.dortavan.arch.logger.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Properties;

import javax.naming.NamingException;

public class DbConnection {
	/**
	 * Assigned only by establishConnection and shared by every caller of getDBConnection.
	 */
	static DbConnectionSource ds;
	static DbConnectionType dst;
	static String server;
	static String port;
	static String dbname;
	static String driverType;
	static String dbuser;
	static String dbpass;
	static String caching;

	private static Properties properties;
	static final int ORACLE = 1;
	static final int OTHER = 2;
	static int jdbcDriver;

	private static 	final Logger 		logger		= (Logger) Logger.getLogger(DbConnection.class.getName());

	public static void configure(java.util.Properties props) {
		properties = props;
		try {

			server = (String) props.get("DBSERVERNAME");
			port = (String) props.get("DBSERVERPORT");
			dbname = (String) props.get("DBNAME");
			driverType = (String) props.get("DBDRIVERTYPE");
			dbuser = (String) props.get("DBUSERNAME");
			dbpass = (String) props.get("DBPASSWORD");
			caching = (String) props.get("DBCACHING");


			// A missing JdbcDriver key throws NullPointerException, which none of the catch
			// clauses handle. Any value other than "oracle", in any case, maps to OTHER.
			jdbcDriver = ((String) props.get("JdbcDriver")).equalsIgnoreCase("oracle") ? ORACLE : OTHER;
			establishConnection();

		} catch (SQLException sqe) {
			logger.error("SQLException: ", sqe);
		} catch (ClassNotFoundException cnf) {
			logger.error("Class Not Found: ", cnf);
		}
		catch (IllegalAccessException iae) {
			logger.error("IllegalAccess: ", iae);
		}
		catch (InstantiationException ie) {
			logger.error("Instantiation Error: ", ie);
		}
		catch (NamingException ne) {
			logger.error("Naming: ", ne);
		}
	}

	/**
	 * Each thread takes 10 connections. Connections 1 to 4 are held. On the 5th all four are
	 * closed and the 5th is kept, so it holds one. On the 9th the same happens again, and after
	 * the 10th the two still held are closed.
	 */
	static class Temp extends Thread
	{
		private Connection connection;

		public Temp(ThreadGroup grp, String name)
		{
			super(grp, name);
		}

		public void start()
		{
			super.start();
			// The priority is raised only after start, so the thread may already be running at
			// normal priority.
			setPriority(Thread.MAX_PRIORITY);
		}

		public void run()
		{
			int i=0;
			int x=10;

			LinkedList tempList = new LinkedList();
			try {
				while(i++ < x) {
					connection = DbConnection.getDBConnection();
					// close all held connections once four are open, then hold the new one
					if(tempList.size() >= 4)
						while(tempList.size() > 0) ((Connection)tempList.removeLast()).close();
					tempList.addFirst(connection);

					if(i%10 == 0)
						Thread.yield();
				}
				while(tempList.size() > 0)
					((Connection)tempList.removeLast()).close();

			} catch(SQLException e) {}
		}
	}

	/**
	 * Starts 90 Temp threads, polls every 500 ms until the group has no active thread, then exits
	 * the JVM.
	 */
	public static void main(String[] args) {
		Temp[] s = new Temp[90];
		ThreadGroup grp  = new ThreadGroup("parent");
		int i;
		for(i=0; i<90; i++)
			s[i] = new Temp(grp, "thread" + i);

		for(i=0; i<90; i++)
			s[i].start();

		while(grp.activeCount() > 0)
			try { Thread.sleep(500); } catch(InterruptedException ie) {};


		System.exit(0);
	}
	private static void establishConnection() throws
		SQLException, ClassNotFoundException, IllegalAccessException, InstantiationException, NamingException {


		// Matching ignores case. Any value other than "oracle" or "jndi" falls back to
		// PhysicalDataSource.
		if(caching.equalsIgnoreCase("oracle")) {
			ds = new OraclePoolConnectionSource(properties, jdbcDriver, dbuser, dbpass, driverType, server, port, dbname);
			logger.info("** Using oracle caching");

		} else if(caching.equalsIgnoreCase("jndi")) {
			logger.info("** Using appserver caching");
			ds = new JNDIDataSource(properties, jdbcDriver, dbuser, dbpass, driverType, server, dbname);

		} else {
			logger.info("** Using physical db connections");
			ds = new PhysicalDataSource(properties, jdbcDriver, dbuser, dbpass, driverType, server, port, dbname);
		}

		ds.printDbSettings();
	}

	DbConnection() {};

	public String getClassName(){
		return "DbConnection";
	}

	/**
	 * Each call asks the chosen source for a connection, pooled or new depending on the source;
	 * the caller is responsible for closing it.
	 */
	final static Connection getDBConnection() throws SQLException {
		Connection conn = null;

		// A configure that never succeeded leaves no source.
		if (ds == null)
			throw new SQLException("No connection source: DbConnection.configure did not succeed");
		conn = ds.getConnection();

		return conn;
	}
}
