package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for Oracle's JDBC driver, which needs an Oracle server. A URL of the form
 * jdbc:oracle:type:@host:port:sid opens the in-memory H2 database named sid in Oracle mode.
 */
public class OracleDriver implements Driver {

	private static final Driver h2 = new org.h2.Driver();

	/**
	 * jdbc:oracle:thin:@dbhost:1521:ORCL gives jdbc:h2:mem:ORCL;MODE=Oracle;DB_CLOSE_DELAY=-1.
	 */
	public static String toH2Url(String url) {
		String sid = url.substring(url.lastIndexOf(':') + 1);
		return "jdbc:h2:mem:" + sid + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
	}

	public Connection connect(String url, Properties info) throws SQLException {
		return acceptsURL(url) ? h2.connect(toH2Url(url), info) : null;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:oracle:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
