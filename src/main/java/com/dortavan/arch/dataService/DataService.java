package com.dortavan.arch.dataService;

import com.dortavan.arch.logger.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base data service providing database connections and sequence values.
 *
 */
public class DataService extends DataServiceSaveUtil implements Cloneable{

   private static final Logger logger = (Logger) Logger.getLogger(DataService.class.getName());

	/**
	  * This constructor is protected to prevent direct instantiation.
	  */
	protected DataService() {
	}
	
	/**
	 * Implement the Cloneable interface 
	 */
	protected Object clone() throws CloneNotSupportedException{
		// Shallow copy from Object.clone.
		return super.clone();
	}

	/**
	 * Gets a database connection.
	 *
	 * @return The connection to the database, or null if it could not be obtained.
	 */
	protected Connection getConnection() {
		// Returns null instead of throwing when no connection can be obtained, so callers must
		// check for null.
		try{
	    	return DbConnection.getDBConnection();
	    }catch(Exception ne){
	    	logger.error("getConnection", ne);
			return null;
	    }
	}
	/**
	 * Gets a database connection.
	 *
	 * @return The connection to the database, or null if it could not be obtained.
	 */
	protected Connection getRawConnection(){
		try{
	    	return DbConnection.getDBConnection();
	    }catch(Exception ne){
	    	logger.error("getRawConnection", ne);
			return null;
	    } 
	}
	
	/**
	 * Returns the next value of the named database sequence.
	 */
	protected BigDecimal getNextSequence(String seqName, Connection conn) throws SQLException{
		BigDecimal result = null;
		// Builds e.g. "select ORDER_SEQ.nextval from dual". seqName is inserted as is and must be
		// a sequence identifier.
		StringBuffer newKey = new StringBuffer("select ");		
		newKey.append(seqName);
		newKey.append(".nextval");
		newKey.append(" from dual");

		ResultSet set = null;
		Statement stmp = conn.createStatement();
		try {
			set = stmp.executeQuery(newKey.toString());
			set.next();
			result = set.getBigDecimal(1);	

			if (set != null) {
				set.close();
			}
		} finally {
			// Closes the statement. The connection stays open and belongs to the caller.
			stmp.close();
		}
		return result;
	}
}
