/*
 * Stores the H2 form of a URL that is set, unlike Oracle's class, which keeps it as given:
 * jdbc:oracle:thin:@dbhost:1521:ORCL opens in-memory H2 database ORCL.
 */
package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

import oracle.jdbc.driver.OracleDriver;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Stand-in for Oracle's pooled-connection data source, which needs an Oracle server. It hands on
 * to H2's data source for the database that OracleDriver maps the URL to.
 */
public class OracleConnectionPoolDataSource implements ConnectionPoolDataSource {

	private JdbcDataSource h2 = new JdbcDataSource();

	public OracleConnectionPoolDataSource() throws SQLException {
	}

	public void setURL(String url) {
		h2.setURL(OracleDriver.toH2Url(url));
	}

	public void setUser(String user) {
		h2.setUser(user);
	}

	public void setPassword(String password) {
		h2.setPassword(password);
	}

	public void setDataSourceName(String name) {
		h2.setDescription(name);
	}

	public PooledConnection getPooledConnection() throws SQLException {
		return h2.getPooledConnection();
	}

	public PooledConnection getPooledConnection(String user, String password) throws SQLException {
		return h2.getPooledConnection(user, password);
	}

	public PrintWriter getLogWriter() {
		return h2.getLogWriter();
	}

	public void setLogWriter(PrintWriter out) {
		h2.setLogWriter(out);
	}

	public void setLoginTimeout(int seconds) {
		h2.setLoginTimeout(seconds);
	}

	public int getLoginTimeout() {
		return h2.getLoginTimeout();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
