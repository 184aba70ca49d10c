/*
 * Runs SQL through JDBC statements and wraps each result in an AttributeTable, binds parameters
 * with null handling, and copies result rows into AttributeSets through a column-to-attribute
 * mapper. configure must run first: it sets the shared mapper, the fetch size, the choice between
 * cached and uncached tables, and the single empty table returned whenever a query finds no row.
 * Every execute path follows the same steps: it sets the fetch size, executes, and moves to the
 * first row. If there is none it returns nullTable. Otherwise it hands the result set and its
 * statement to a new table.
 */
package com.dortavan.arch.dataService;

import com.dortavan.arch.dataSet.AttributeSet;
import com.dortavan.arch.dataSet.AttributeTable;
import com.dortavan.arch.logger.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class DataServiceUtil implements Cloneable {
	/**
	 * Shared by every instance and by the Temp threads; set by configure or setDBMappingFacility,
	 * and fillAttributeSetFromResultSet refuses to run while it is null.
	 */
	private static DBMappingFacility 				_dbMapper;
	/**
	 * One empty table shared by every caller whose query finds no row; it stays null if building
	 * it failed in configure.
	 */
	private static com.dortavan.arch.dataSet.AttributeTable nullTable;
	/**
	 * Chosen once in configure and applied to every query, deciding between AttributeTableCached
	 * and AttributeTableUnCached.
	 */
	private static boolean							cachedTable;
	private static Logger		logger = (Logger) Logger.getLogger(DataServiceUtil.class.getName());
	/**
	 * Applied to each statement before it executes; it is 5 until configure replaces it.
	 */
	private static int 				fetchSize = 5;

protected DataServiceUtil(){}
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public String getClassName(){
		return "DataServiceUtil";
	}

	/**
	 * A missing or non-numeric DB_FETCH_SIZE throws NumberFormatException out of configure, after
	 * the mapper is already set. Any USE_CACHEDTABLEACCESS other than "true", in any case and
	 * including an absent key, selects uncached tables.
	 */
	public static void configure(java.util.Properties props)
	{
		_dbMapper = new DBMappingFacility((String)props.get("dbMapperFile"));
		fetchSize = Integer.parseInt(props.getProperty("DB_FETCH_SIZE"));
		cachedTable = Boolean.valueOf(props.getProperty("USE_CACHEDTABLEACCESS")).booleanValue();
		try {
			if(cachedTable)
				nullTable = new com.dortavan.arch.dataSet.AttributeTableCached();
			else
				nullTable = new com.dortavan.arch.dataSet.AttributeTableUnCached();
		} catch(SQLException e) {
			nullTable = null;
		}
	}

protected static void setDBMappingFacility(DBMappingFacility dbMapper)
	{
		_dbMapper = dbMapper;
	}

	public static DBMappingFacility getDBMappingFacility()
	{
		return _dbMapper;
	}

	/**
	 * Timing harness: it starts 50 Temp threads in one group, polls every 500 ms until none is
	 * active, then prints the elapsed milliseconds and exits the JVM.
	 */
	public static void main(String[] args)
	{
		Temp[] s = new Temp[50];
		ThreadGroup grp  = new ThreadGroup("parent");
		int i;

		for(i=0; i<50; i++)
			s[i] = new Temp(grp, "thread" + i);
		long start = System.currentTimeMillis();

		for(i=0; i<50; i++)
			s[i].start();

		while(grp.activeCount() > 0)
			try { Thread.sleep(500); } catch(InterruptedException ie) {};

		System.out.println("elapsed: "+ (System.currentTimeMillis() - start));
		System.exit(0);
	}

/**
 * rs.next() consumes the first row before the table is built, so the table constructor receives a
 * result set already positioned on row one.
 */
private AttributeTable executeStatement(PreparedStatement stmt, String mappingName) throws SQLException
	{
		stmt.setFetchSize(fetchSize);
		ResultSet rs = stmt.executeQuery();
		if(rs == null)
			throw new SQLException("ResultSet is empty");

		AttributeTable table = null;
		if(cachedTable  == false) {
			if(!rs.next())
				return nullTable;
			table = new com.dortavan.arch.dataSet.AttributeTableUnCached(false, rs, stmt, mappingName);
		} else {
			if(!rs.next())
				return nullTable;

			table = new com.dortavan.arch.dataSet.AttributeTableCached(false, rs, stmt, mappingName);
		}
		return table;
	}

	/**
	 * this function takes the the prepared statement and the parameter
	 * id or timestamp and sets it appropriately in the statement
	 */
	public void setID(PreparedStatement stmt, int paramIndex, long id) throws SQLException
	{
		// Both the constant and Long.MIN_VALUE bind as SQL NULL. Long.MIN_VALUE is also what
		// fillAttributeSetFromResultSet stores for a NULL i_ or c_ column, so a value read and
		// written back stays NULL.
		if(id == DataServiceConstant.OBJECT_ID_NO_VALUE || id == Long.MIN_VALUE)
			stmt.setNull(paramIndex, Types.NUMERIC);
		else
			stmt.setLong(paramIndex, id);
	}

	/**
	 * this function takes the value of a string and its type and sets it appropriately
	 * in the statement
	 */
	public void setString(PreparedStatement stmt, int paramIndex, String s, int type) throws SQLException
	{
		// An empty string is bound as NULL of the given type, so "" with Types.VARCHAR becomes
		// setNull(paramIndex, VARCHAR).
		if(s == null || s.length() == 0)
			stmt.setNull(paramIndex, type);
		else
			stmt.setString(paramIndex, s);
	}

	/**
	 * this method sets a statement parameter to Timestamp
	 */
	public void setDate(PreparedStatement stmt, int paramIndex, long date) throws SQLException
	{
		// date is milliseconds since the epoch; there is no null case, so 0 binds the epoch
		// itself.
		stmt.setTimestamp(paramIndex, new Timestamp(date));
	}

	/**
	 * this function accepts an attributes set and a resultset and fills in the set with the
	 * data returned in the result set
	 */
	public void fillAttributeSetFromResultSet(String mappingName, AttributeSet attr, ResultSet rs) throws SQLException
	{
		if(rs == null)
			throw new SQLException("ResultSet is empty");

		if(_dbMapper == null)
			throw new SQLException("Section missing in DBMapping:" + mappingName);

		String attribute = null;
		ResultSetMetaData md = rs.getMetaData();
		int columnCount = md.getColumnCount();

		// JDBC column indexes start at 1.
		for(int i=1; i<=columnCount; i++)
		{
			String column = md.getColumnName(i); // column name = database column name
			attribute = _dbMapper.getAttribute(mappingName, column); // attribute = internal representation

			// Columns the mapping section does not name are skipped and leave attr untouched.
			if(attribute == null)
				continue;

            // The attribute named "timestamp" always receives raw bytes, whatever the column type.
            if(attribute.equals("timestamp"))
                attr.setTimestamp(rs.getBytes(i));
            else
            {
                int columnType = md.getColumnType(i);

                if(columnType == Types.NUMERIC || columnType == Types.DECIMAL)
                {
                	// i_ and c_ columns hold long values
                	if((column.startsWith("i_") || column.startsWith("c_"))) {
                		attr.setLong(attribute, rs.getLong(i));
                		if(rs.wasNull())
                			attr.setLong(attribute, Long.MIN_VALUE);
                	} else {
                		// Other numeric columns: a BigDecimal is stored as it is. Any other object
                		// goes through toString, so a Double 1.5 becomes "1.5" and then BigDecimal
                		// 1.5. A null or unparsable value stores null.
                		Object obj = rs.getObject(i);
						if(obj instanceof BigDecimal)
							attr.setBigDecimal(attribute, (BigDecimal)obj);
						else {
							try {
								attr.setBigDecimal(attribute, obj != null ? new BigDecimal(obj.toString()): null);
							} catch(NumberFormatException toe) {
								attr.setBigDecimal(attribute, null);
				    		}
						}
                	}
                }
                else if(columnType == Types.CHAR || columnType == Types.VARCHAR)
                {
	                String s = rs.getString(i);
					attr.setString(attribute, s);
                }
                else
                    attr.setObject(attribute, rs.getObject(i)); // DATE, FLOAT
            }
		}
		attr.markClean();
	}

	/**
	 * args bind by position through setObject, with args[0] going to parameter 1; null args binds
	 * nothing. On failure the statement is closed before the exception is rethrown, so the caller
	 * never owns it.
	 */
	public AttributeTable executeSQLString(Connection conn, String sql, Object[] args,
		String mappingName) throws SQLException
	{
		AttributeTable 		table = null;
		PreparedStatement	stmt = null;

		if(logger.isDebugEnabled())
			logger.debug(sql);

		stmt = conn.prepareStatement(sql);
		try {
			if(args != null)
				for(int i=0; i<args.length; i++)
					stmt.setObject(i+1, args[i]);
			table = executeStatement(stmt, mappingName);
		} catch (SQLException sqlex) {
			stmt.close();
			throw sqlex;
		}
		// An uncached table still reads from the statement and closes it at the end of its data.
		if(cachedTable || table == nullTable)
			stmt.close();
		return table;
	}

	/**
	 * this function takes an object id vector and builds a long array from it
	 */
	public long[] buildObjectIDArrayFromVector(Vector typesVector)
	{
		// A null vector gives an empty array; each element must be a Long or the cast throws
		// ClassCastException.
		if(typesVector == null)
			return new long[0];

		long typesArray[] = new long[typesVector.size()];
		int typeIndex=0;
		for(Enumeration e = typesVector.elements(); e.hasMoreElements();) {
			typesArray[typeIndex] = ((Long)e.nextElement()).longValue();
			typeIndex++;
		}
		return typesArray;
	}


	/**
	 * Creates and owns its own Statement and passes stayAlive to the table constructor unchanged.
	 * Any SQLException closes the statement before it is rethrown.
	 */
	public AttributeTable executeQuery(boolean stayAlive, Connection conn, String sqlQuery, String sectionName) throws SQLException
	{
		if(logger.isDebugEnabled()) {
			logger.debug("#############");
			logger.debug(sqlQuery);
		}

		Statement stmp = conn.createStatement();
		try {
			stmp.setFetchSize(fetchSize);
			ResultSet rs = stmp.executeQuery(sqlQuery);
			AttributeTable table = null;
			if(rs == null)
				throw new SQLException("ResultSet is empty");
			// With no row the statement is closed here; a table closes it at the end of its data.
			if(cachedTable  == false) {
				if(!rs.next()) {
					stmp.close();
					return nullTable;
				}
				table = new com.dortavan.arch.dataSet.AttributeTableUnCached(stayAlive, rs, stmp, sectionName);
			} else {
				if(!rs.next()) {
					stmp.close();
					return nullTable;
				}
				table = new com.dortavan.arch.dataSet.AttributeTableCached(stayAlive, rs, stmp, sectionName);
			}
			return table;
		} catch (SQLException sqlex) {
			stmp.close();
			throw sqlex;
		}
	}

	/**
	 * Same as the stayAlive variant with stayAlive false.
	 */
	public AttributeTable executeQuery(Connection conn, String sqlQuery, String sectionName) throws SQLException
	{
		return executeQuery(false, conn, sqlQuery, sectionName);
	}

	/**
	 * The caller's PreparedStatement is never closed here, not even when nullTable comes back.
	 * table is assigned as the last step of the try, so for the listed error codes the method
	 * returns null.
	 */
	public AttributeTable executeQuery(PreparedStatement pstmt, String sql, String sectionName) throws SQLException
	{
		if(logger.isDebugEnabled() && (sql != null)) {
			logger.debug("#############");
			logger.debug(sql);
		}

		AttributeTable table = null;
		ResultSet rs = null;

		try {
			pstmt.setFetchSize(fetchSize);
			rs = pstmt.executeQuery();
			if(rs == null)
				throw new SQLException("ResultSet is empty");

			if(cachedTable == false) {
				if(!rs.next())
					return nullTable;

				table = new com.dortavan.arch.dataSet.AttributeTableUnCached(false, rs, pstmt, sectionName);
			} else {
				if(!rs.next())
					return nullTable;
				table = new com.dortavan.arch.dataSet.AttributeTableCached(false, rs, pstmt, sectionName);
			}

		} catch (SQLException err) {
			// these database error codes yield the table built so far instead of an exception
			if(err.getErrorCode() != 3115 && err.getErrorCode() != 1008 && err.getErrorCode() != 932)
			{
				throw err;
			}
		}

		return table;
	}

	/**
	 * Has no error handling of its own and never closes stmt, so the caller keeps ownership,
	 * including when nullTable comes back.
	 */
	public AttributeTable executeQuery(Statement stmt, String sql, String sectionName) throws SQLException
	{
		if(logger.isDebugEnabled() && (sql != null)) {
			logger.debug("#############");
			logger.debug(sql);
		}

		AttributeTable table = null;
		stmt.setFetchSize(fetchSize);
		ResultSet rs = stmt.executeQuery(sql);
		if(rs == null)
			throw new SQLException("ResultSet is empty");

		if(cachedTable == false) {
			if(!rs.next()) {
				return nullTable;
			}
			table = new com.dortavan.arch.dataSet.AttributeTableUnCached(false, rs, stmt, sectionName);

		} else {
			if(!rs.next())
				return nullTable;
			table = new com.dortavan.arch.dataSet.AttributeTableCached(false, rs, stmt, sectionName);
		}
		return table;
	}

	/**
	 * Worker for main: it looks up one fixed mapping 5000 times and yields on every 10th pass,
	 * handing the mapper a one-element HashMap array that holds null.
	 */
	static class Temp extends Thread
	{
		public Temp(ThreadGroup grp, String name)
		{
			super(grp, name);
		}

		public void start()
		{
			super.start();
		}

		public void run()
		{
			int i=0;
			int x=5000;
			HashMap[] columnHash = new HashMap[1];
			columnHash[0] = null;
			while(i++ < x)
			{
				_dbMapper.getAttribute("ConsigneeList", "SUB_SUPLR_ID", columnHash);
				if(i%10 == 0)
					Thread.yield();
			}
		}
	}
}
