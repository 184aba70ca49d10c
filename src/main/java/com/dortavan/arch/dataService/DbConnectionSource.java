/*
 * Base for the connection sources. It parses pool sizing from properties, and each setter stores
 * the new value and then calls a hook. Subclasses override the hooks to push the change into their
 * real pool, while the base hooks do nothing.
 */
package com.dortavan.arch.dataService;

import com.dortavan.arch.logger.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

abstract class DbConnectionSource
{
	private static final Logger logger = (Logger) Logger.getLogger(DbConnectionSource.class.getName());
    protected DataSource ds;
    protected String dbUrl;
    protected int reaperSleep = 300000;
    protected int maxPoolSize;
    protected int minPoolSize;
    protected int poolReserve;
    protected int stmtCacheSize;

	/**
	 * All four properties must be present integers; otherwise NumberFormatException aborts
	 * construction of every subclass.
	 */
	DbConnectionSource(Properties props) {
		maxPoolSize = Integer.parseInt(props.getProperty("DB_MAXPOOLSIZE"));
		minPoolSize = Integer.parseInt(props.getProperty("DB_MINPOOLSIZE"));
		poolReserve = Integer.parseInt(props.getProperty("DB_POOLRESERVE"));
		stmtCacheSize = Integer.parseInt(props.getProperty("DB_STMTCACHESIZE"));
	}

    abstract Connection getConnection() throws SQLException;

    /**
     * The field is updated before the hook runs, so getMaxPoolSize reports the new size even if
     * the subclass fails to apply it.
     */
    void setMaxPoolSize(int sz) {
        maxPoolSize = sz;
        maxPoolSizeChanged(sz);
    }
    void maxPoolSizeChanged(int sz){}
    void minPoolSizeChanged(int sz){}
    void setMinPoolSize(int sz) {
        minPoolSize = sz;
        minPoolSizeChanged(sz);
    }

    int getMaxPoolSize() {
        return maxPoolSize;
    }

    void reserveSizeChanged(int sz){}
    void setReserveSize(int sz) {
        poolReserve = sz;
        reserveSizeChanged(sz);
    }

    /**
     * dbUrl is printed as null for any subclass that does not set it.
     */
    void printDbSettings(){
		logger.info("DB Settings");
		logger.info("[        DB URL ] : " + dbUrl);
		logger.info("[ MAX POOL SIZE ] : " + maxPoolSize);
		logger.info("[ MIN POOL SIZE ] : " + minPoolSize);
		logger.info("[ POOL RESERVE  ] : " + poolReserve);
    }
    void printStats(){

    }
}
