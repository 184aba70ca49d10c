package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Stand-in for Oracle's old connection cache, which no served Oracle driver still holds. It hands
 * on to H2's connection pool over the given data source, with the cache's maximum as the pool's.
 */
public class OracleConnectionCacheImpl {

	public static final int DYNAMIC_SCHEME = 1;

	private JdbcConnectionPool pool;
	private int minLimit;
	private int cacheScheme;
	private int stmtCacheSize;

	public OracleConnectionCacheImpl(ConnectionPoolDataSource source) throws SQLException {
		pool = JdbcConnectionPool.create(source);
	}

	public void setMaxLimit(int max) throws SQLException {
		pool.setMaxConnections(max);
	}

	public void setMinLimit(int min) throws SQLException {
		minLimit = min;
	}

	public void setCacheScheme(int scheme) {
		cacheScheme = scheme;
	}

	public void setStmtCacheSize(int size) throws SQLException {
		stmtCacheSize = size;
	}

	public Connection getConnection() throws SQLException {
		return pool.getConnection();
	}
}
