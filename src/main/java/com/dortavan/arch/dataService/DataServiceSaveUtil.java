package com.dortavan.arch.dataService;

import com.dortavan.arch.dataSet.Attribute;
import com.dortavan.arch.dataSet.AttributeSet;
import com.dortavan.arch.dataSet.SystemException;
import com.dortavan.arch.logger.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;

public class DataServiceSaveUtil extends DataServiceUtil {

	// Static data member used for logging
	private static Logger logger = (Logger) Logger.getLogger(DataServiceSaveUtil.class.getName());

	/**
	 * Protected so instances come from this package or subclasses.
	 */
	protected DataServiceSaveUtil() {
	}

	/**
	 * Defaults to locking by primary key columns.
	 */
	public void prepareAndExecuteStatement(Connection conn, AttributeSet attrs, String objectName ) throws SQLException, SystemException {
		this.prepareAndExecuteStatement( conn, attrs, objectName, new ObjectIDLockingStrategy() );
	}

	/**
	 * State precedence is new, then changed, then deleted; a set with none of these flags executes
	 * nothing.
	 */
	public void prepareAndExecuteStatement(Connection conn, AttributeSet attrs, String objectName, OptimisticLockingStrategy lockingStrategy) throws SQLException, SystemException {
		// Determine which type of statement to prepare and execute
		// based on the attribute set's state.
		if (attrs.isNew() == true)
			this.prepareAndExecuteInsert(conn, attrs, objectName);
		else
			if (attrs.isChanged() == true)
				this.prepareAndExecuteUpdate(conn, attrs, objectName, lockingStrategy);
			else
				if (attrs.isDeleted() == true)
					this.prepareAndExecuteDelete(conn, attrs, objectName, lockingStrategy);
	}

	/**
	 * Defaults to the all-columns strategy; returns null when the set is neither new, changed nor
	 * deleted, or when an update has no columns.
	 */
	public PreparedStatement prepareStatement(Connection conn, AttributeSet attrs, String objectName) throws SQLException, SystemException {
		return this.prepareStatement( conn, attrs, objectName, new AllColumnsLockingStrategy());
	}

	public PreparedStatement prepareStatement(Connection conn, AttributeSet attrs, String objectName, OptimisticLockingStrategy lockingStrategy) throws SQLException, SystemException {
		PreparedStatement stmt = null;
		// Determine which type of statement to prepare and execute
		// based on the attribute set's state.
		if (attrs.isNew() == true)
			stmt = this.prepareInsert(conn, attrs, objectName);
		else
			if (attrs.isChanged() == true)
				stmt = this.prepareUpdate(conn, attrs, objectName, lockingStrategy);
			else
				if (attrs.isDeleted() == true)
					stmt = this.prepareDelete(conn, attrs, objectName, lockingStrategy);

		return stmt;
	}

	/**
	 * Returns the number of rows the statement changed.
	 */
	public int executeUpdate( Connection conn, String updateSQL ) throws SQLException {
		Statement stmt   = conn.createStatement();
		try {
			return stmt.executeUpdate( updateSQL );
		} finally {
			stmt.close();
		}
	}

	/**
	 * The statement is closed after running, so it cannot be executed again; sql is not used.
	 */
	public int executeUpdate( PreparedStatement pstmt, String sql ) throws SQLException {
		int rowCnt = pstmt.executeUpdate();
		pstmt.close();

		return rowCnt;
	}

	public int executeStatement(PreparedStatement stmt, Connection conn, boolean mustBeOneRow) throws SQLException {
		int rows = 0;
		try {
			rows = stmt.executeUpdate();
			// With mustBeOneRow, any count other than 1 raises an SQLException; 0 rows means the
			// WHERE clause matched nothing, e.g. the row was removed or its locked values no
			// longer match.
			if (mustBeOneRow == true) {
				int desiredRowcount = 1;	// This is programmer by contract.
				if (rows != desiredRowcount) {
					throw new SQLException("Bad row count: # of rows affected:" + rows);
				}
			}
		} catch (SQLException sqlex) {
		    throw sqlex;
		} catch (Exception e) {
		    throw new SQLException("Statement could not be executed: " + e, e);
		}
	    return rows;
	}

	public void rollbackTransaction( Connection conn ) throws SQLException {
		try {
			conn.rollback();
		} catch (SQLException sqlex) {
			throw sqlex;
		}
	}

	/**
	 * Writes one row describing this set into the log table, then closes the statement.
	 */
	public void combineResults(Connection conn, AttributeSet attrs, String objectName, String userId)
	throws SQLException, SystemException
	{
		PreparedStatement stmt = this.prepareLogStatement(conn, attrs, objectName);
		try {
			this.bindValuesAndExecuteLog(stmt, attrs, objectName, conn, userId);
		} finally {
			stmt.close();
		}
	}


	public void bindValuesAndExecute(PreparedStatement stmt, AttributeSet attrs, String objectName, Connection conn) throws SQLException, SystemException{
		this.bindValuesAndExecute( stmt, attrs, objectName, conn, new AllColumnsLockingStrategy());
	}

	public void bindValuesAndExecute(PreparedStatement stmt, AttributeSet attrs, String objectName, Connection conn, OptimisticLockingStrategy lockingStrategy) throws SQLException, SystemException{
		Enumeration e;
		int index = 0;
		String attrName = null;
		String column = null;
		Object value = null;
		DBMappingFacility mapping = this.getDBMapper();
		try {
			// Generate a loop to process all the set attributes and provide
			// the statement with the value(s) to replace all placeholders.
			if (attrs.isDeleted() == false) {
				// Start the index at 1 because the JDBC method provide the binding indexed from 1.
				index = 1;
				// Placeholders are filled in the order attrs.getKeys() returns the attributes, so
				// that order must match the one used when the statement's column list was built.
				e = attrs.getKeys();
				while (e.hasMoreElements() == true) {
					// Extract out the attr's name
					attrName = (String) e.nextElement();
					// An insert leaves out "id" as prepareInsert does.
					if (attrName.equals("table") || (attrs.isNew() && attrName.equals("id"))) {
						// Iterate to the next attr
						continue;
					}
					// Find the corresponding column for processing
					column = mapping.getColumn(objectName, attrName);
					// Check returned column for adequecy; skip invisible columns marked with '#'
					if (column == null || column.startsWith("#")) {
						continue;
					}
					// Extract out the attr's value but maintain its type
					value = attrs.getObject(attrName);
					if (value != null) {
						this.bindSpecific(stmt, index, value);
					} else {
						this.bindNull(stmt, index);
					}
					// JDBC statements index from 1; array indexes from 0
					index++;
				}
				// Bind specific values to the where clause of the locking strategy.
				if (attrs.isChanged() == true) {
					// Only process Optimistic lock if the attr's state is changed;
					// No need when inserting new objects.
					stmt = lockingStrategy.bindValuesToWhereClause(stmt, index, objectName, attrs );
				}
			} else {
				// Start the index at 1 because the JDBC method provide the binding indexed from 1.
				index = 1;
				// Optimistic lock binds its values when deleting
				stmt = lockingStrategy.bindValuesToWhereClause(stmt, index, objectName, attrs );
			}
			// We are expecting exactly one row to be affected by this complex SQL statement.
			this.executeStatement(stmt, conn, true);

			// Once the statement has been successfully executed, the data set is now in a clean persisted state;
			// a deleted attribute set, however, is lefy in a dirty state.
			if (attrs.isDeleted() == false) {
				attrs.markClean();
			}
		} catch (SQLException sqlex) {
		    throw sqlex;
		}
	}

	private void bindSpecific(PreparedStatement stmt, int index, Object object)
	throws SQLException
	{
		if (object instanceof String) {
			stmt.setString(index, (String)object);
		}
		else if (object instanceof Long) {
		    stmt.setLong(index, ((Long)object).longValue());
		}
		else if (object instanceof Integer) {
		    stmt.setInt(index, ((Integer)object).intValue());
		}
		else if (object instanceof Boolean) {
		    stmt.setBoolean(index, ((Boolean)object).booleanValue());
		}
		else if (object instanceof Float) {
		    stmt.setFloat(index, ((Float)object).floatValue());
		}
		else if (object instanceof Double) {
		    stmt.setDouble(index, ((Double)object).doubleValue());
		}
		else if (object instanceof Short) {
		    stmt.setShort(index, ((Short)object).shortValue());
		}
		else if (object instanceof java.sql.Timestamp) {
		    stmt.setTimestamp(index, (java.sql.Timestamp)object);
		}
		else if (object instanceof java.util.Date) {
		    java.util.Date d = (java.util.Date)object;
		    stmt.setDate(index, new java.sql.Date(d.getTime()));
		}
		else if (object instanceof java.sql.Date) {
		    stmt.setDate(index, (java.sql.Date)object);
		}
		else if (object instanceof java.math.BigDecimal) {
		    stmt.setBigDecimal(index, (java.math.BigDecimal)object);
		}
		else if (object instanceof java.math.BigInteger) {
		    stmt.setBigDecimal(index, new java.math.BigDecimal((java.math.BigInteger)object));
		}
		else if (object == null) {
		    stmt.setNull(index, Types.NULL);
		}
	}

	public void bindValuesAndExecuteLog(PreparedStatement stmt, AttributeSet attrs, String objectName, Connection conn, String userId)
	throws SQLException, SystemException
	{
		Enumeration e;
		int index = 0;
		String attrName = null;
		String column = null;
		Object value = null;
		String event = null;
		DBMappingFacility mapping = this.getDBMapper();
		try {
			// Generate a loop to process all the set attributes and provide
			// the statement with the value(s) to replace all placeholders.
			// Start the index at 1 because the JDBC method provide the binding indexed from 1.
			index = 1;
			e = attrs.getKeys();
			while (e.hasMoreElements() == true) {
				// Extract out the attr's name
				attrName = (String) e.nextElement();
				// Find the corresponding column for processing
				column = mapping.getColumn(objectName, attrName);
				// Check returned column for adequecy
				if (column == null || "table".equals(attrName))
					continue;
				// Extract out the attr's value but maintain its type
				value = attrs.getObject(attrName);
				// Bind value
				if (value != null)
					this.bindSpecific(stmt, index, value);
				else
					this.bindNull(stmt, index);
				// JDBC statements index from 1; array indexes from 0
				index++;
			}
			// After the attribute columns come the user id and then the event code, in the same
			// order prepareLogStatement appends their columns.
			if (userId != null) {
				this.bindSpecific(stmt, index++, userId);
			} else {
				this.bindNull(stmt, index++);
			}
			if (attrs.isNew())
				event = "I";
			else
				if (attrs.isChanged())
					event = "U";
				else
					if (attrs.isDeleted())
						event = "D";

			if (event != null)
				this.bindSpecific(stmt, index++, event);
			else
				this.bindNull(stmt, index++);
			// A log insert is not required to affect exactly one row.
			this.executeStatement(stmt, conn, false);
		} catch (SQLException sqlex) {
		    throw sqlex;
		}
	}

	public PreparedStatement prepareLogStatement(Connection conn, AttributeSet attrs, String objectName)
	throws SQLException, SystemException
	{
		StringBuffer sql = new StringBuffer(100);
		// getColumnName throws when an entry is missing, so the "Shadow" section must define
		// shadowSuffix, shadowDbName, userID, event and datetime.
		String shadowSuffix = this.getColumnName("Shadow", "shadowSuffix");
		String shadowDbName = this.getColumnName("Shadow", "shadowDbName");
		// The log table is the object's table plus the suffix; table "Orders" with suffix "_log"
		// gives "Orders_log", written as shadowDb.dbo.Orders_log.
		String tableName =
			this.getColumnName(objectName, "table") + shadowSuffix;
		PreparedStatement stmt = null;
		// Basic SQL insert statement to log the data of the object.
		sql.append("INSERT INTO ")
			.append(shadowDbName)
			.append(".")
			.append("dbo")
			.append(".")
			.append(tableName)
			.append(" (");
		StringBuffer bindHolders = new StringBuffer(50);
		DBMappingFacility mapping = this.getDBMapper();
		int cnt = 0;
		String attribute = null;
		String column = null;
		Enumeration e = attrs.getKeys();
		// Iterate through all the attributes in this data set
		// and place appropriate value placeholders and values.
		// The state of the data set is irrelevant to the sql statement
		// for they apply the same each time.
		while (e.hasMoreElements()) {
			attribute = (String) e.nextElement();
			// Find the corresponding column for processing
			column = mapping.getColumn(objectName, attribute);
			// Check returned column for adequecy
			if (column != null && !"table".equals(attribute)) {
				if (cnt == 0)  {
					sql.append(column);
					bindHolders.append("?");
				} else {
					sql.append(",")
						.append(column);
					bindHolders.append(",?");
				}
				cnt++;
			}
		}
		// Insert the user id into the shadow data.
		String userIdColumn = this.getColumnName("Shadow", "userID");
		if (userIdColumn != null ) {
			sql.append(",").append(userIdColumn);
			bindHolders.append(",?");
		}
		// Insert the type of event into the shadow data.
		String eventColumn = this.getColumnName("Shadow", "event");
		if (eventColumn != null) {
			sql.append(",").append(eventColumn);
			bindHolders.append(",?");
		}
		// Insert a timestamp for date of shadow log event
		String datetimeColumn = this.getColumnName("Shadow", "datetime");
		// The timestamp is filled by getdate() on the server, so it takes no placeholder and
		// nothing is bound for it.
		if (datetimeColumn != null) {
			sql.append(",").append(datetimeColumn);
			bindHolders.append(", getdate()");
		}
		sql.append(") VALUES (")
			.append(bindHolders.toString())
			.append(")");
		debug(sql.toString());
		try {
			stmt = conn.prepareStatement(sql.toString());
		} catch (SQLException sqlex) {
			throw sqlex;
		}

		return stmt;
	}

	private void prepareAndExecuteInsert(Connection conn, AttributeSet attrs, String objectName)
	throws SQLException, SystemException {
		PreparedStatement stmt = null;
		try {
			stmt = this.prepareInsert(conn, attrs, objectName);
			this.bindValuesAndExecute(stmt, attrs, objectName, conn);
		} finally {
			if(stmt != null) {
				stmt.close();
			}
		}
	}

	private void prepareAndExecuteDelete(Connection conn, AttributeSet attrs, String objectName, OptimisticLockingStrategy lockingStrategy) throws SQLException, SystemException{
		PreparedStatement stmt = null;

		try {
			stmt = prepareDelete(conn, attrs, objectName, lockingStrategy);
			this.bindValuesAndExecute(stmt, attrs, objectName, conn, lockingStrategy);
		} finally {
			if(stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * The locking strategy appends the WHERE conditions after "WHERE " and prepares the statement.
	 */
	private PreparedStatement prepareDelete(Connection conn, AttributeSet attrs, String objectName, OptimisticLockingStrategy lockingStrategy)	throws SQLException, SystemException
	{
		StringBuffer sql = new StringBuffer(50);
		String tableName = this.getColumnName(objectName, "table");
		PreparedStatement stmt = null;
		sql.append("DELETE FROM ").append(tableName).append(" WHERE ");
		// Use the specified locking strategy to complete the statement
		try {
			stmt = lockingStrategy.prepareWhereClause(conn, sql.toString(), objectName, attrs);
		} catch (SQLException sqlex) {
			throw sqlex;
		}
		return stmt;
	}

	private void prepareAndExecuteUpdate(Connection conn, AttributeSet attrs, String objectName, OptimisticLockingStrategy lockingStrategy) throws SQLException, SystemException
	{

		StringBuffer sql = new StringBuffer(100);
		String tableName = this.getColumnName(objectName, "table");
		PreparedStatement stmt = null;
		boolean firstColumn = true;
		String column = null;
		String attrName = null;
		Attribute attribute = null;

		int index = 0;
		sql.append("UPDATE ").append(tableName).append(" SET ");
		DBMappingFacility mapping = this.getDBMapper();
		// Iterate through all the attributes in this data set
		// and place appropriate attribute field placeholders.
		// Only changed columns are included.
		Enumeration e = attrs.getKeys();
		// First pass only counts and lists the dirty mapped columns; no values are bound yet
		// because the statement does not exist until the WHERE clause is added.
		while (e.hasMoreElements()) {

			attrName = (String) e.nextElement();

			// Scrap non-database attributes
			if("table".equals(attrName))
			{
				continue;
			}

			// Find the corresponding column for processing
			column = mapping.getColumn(objectName, attrName);

			// Check returned column for adequacy
			if (column == null) {
				continue;
			}

			// Retrieve the attribute for processing to determine if it's changed
			attribute = (Attribute)attrs.getAttribute(attrName);
			if (attribute.isDirty()) {
				if (!firstColumn) {
					sql.append(",");
				} else {
					firstColumn = false;
				}
				sql.append(column).append(" = ?");
				index++;
			}
		} // End while

		sql.append(" WHERE ");
		try {
			// Prepare the statement to bind the specific value placeholders
			stmt = lockingStrategy.prepareWhereClauseAndBindValues(conn, sql.toString(), objectName, index+1, attrs);
			// Start the values at one because JDBC doesn't index from 0
			index = 1;
			// Index through the passed data object and supply the parameter placeholders in the statement
			// with values. The order in which they are supplied must be explicit.
			Object value = null;
			Enumeration valueKeys = attrs.getKeys();
			// This second pass must apply exactly the same filters as the first (skip "table",
			// skip unmapped, only dirty attributes) and see the keys in the same order, or values
			// land on the wrong placeholders.
			while (valueKeys.hasMoreElements()) {
				attrName = (String) valueKeys.nextElement();
				// Scrap non-database attributes
				if("table".equals(attrName))
				{
					continue;
				}

				// Find the corresponding column for processing
				column = mapping.getColumn(objectName, attrName);
				// Check returned column for adequecy
				if (column == null) {
					continue;
				}

				// Retrieve the attribute for processing to determine if it's changed
				attribute = (Attribute)attrs.getAttribute(attrName);
				if (attribute.isDirty()) {
					// Extract out the attr's value but maintain its type
					value = attrs.getObject(attrName);
					// Bind value
					if (value != null) {
						this.bindSpecific(stmt, index, value);
					} else {
						this.bindNull(stmt, index);
					}
					// JDBC statements index from 1; array indexes from 0
					index++;
				}
			}
			// We are expecting exactly one row to be affected by this complex SQL statement.
			this.executeStatement(stmt, conn, true);
			stmt.close();
		} finally {
			if(stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Every null is bound with the CHAR type, whatever the column's real type.
	 */
	private void bindNull(PreparedStatement stmt, int index) throws SQLException {
        stmt.setNull(index, Types.CHAR);
	}

	protected static void setDBMappingFacility(DBMappingFacility dbMapper) {
        DataServiceUtil.setDBMappingFacility(dbMapper);
	}

	/**
	 * Raises a SystemException when no mapping facility has been configured.
	 */
	private static DBMappingFacility getDBMapper() throws SystemException {
		if( DataServiceUtil.getDBMappingFacility() == null ) {
			throw new SystemException("Mapper file missing");
		}

		return DataServiceUtil.getDBMappingFacility();
	}

	/**
	 * Never returns null; a missing mapping entry raises a SystemException naming the attribute
	 * and section.
	 */
	private String getColumnName(String sectionName, String attribute) throws SystemException{
		DBMappingFacility dbMapper = getDBMapper();

		String columnName = dbMapper.getColumn(sectionName, attribute);
		if(columnName == null){
			throw new SystemException("Missing Attribute:'"+attribute+
									  "in section: "+"'"+sectionName+"'");
		}

		return columnName;
	}


	/**
	 * Every mapped, visible attribute goes into the SET list, dirty or not; returns null when none
	 * qualifies so no UPDATE is prepared.
	 */
	private PreparedStatement prepareUpdate(Connection conn, AttributeSet attrs, String objectName, OptimisticLockingStrategy lockingStrategy) throws SQLException, SystemException
	{
		StringBuffer sql = new StringBuffer(100);
		String tableName = null;

		tableName = this.getColumnName(objectName, "table");
		if( tableName == null )
		{
			throw new SystemException("table name not specified for update.");
		}

		PreparedStatement stmt = null;
		boolean firstColumn = true;
		int index = 0;
		sql.append("UPDATE ").append(tableName).append(" SET ");
		DBMappingFacility mapping = this.getDBMapper();
		// Iterate through all the attributes in this data set
		// and place appropriate attribute field placeholders.
		Enumeration e = attrs.getKeys();
		while (e.hasMoreElements()) {
			String attrName = (String) e.nextElement();
			if("table".equals(attrName))
			{
				continue;
			}
			// Find the corresponding column for processing
			String column = mapping.getColumn(objectName, attrName);

			// Check returned column for adequecy
			if (column == null) {
				continue;
			}
			if (column.startsWith("#")) {
									      // ignore invisible columns marked with '#'
									      continue;
									       }
			Attribute attribute = (Attribute)attrs.getAttribute(attrName);
	    		if (!firstColumn) {
				sql.append(",");
			} else {
				firstColumn = false;
			}
			sql.append(column).append(" = ?");
			index++;
		}
		// Don't perform the update if no columns were found.
		if (index == 0)
			return null;
		sql.append(" WHERE ");
		// Use the specified locking strategy to complete the statement
		try {
			stmt = lockingStrategy.prepareWhereClause(conn, sql.toString(), objectName, attrs);
		} catch (SQLException sqlex) {
			throw sqlex;
		}
		return stmt;
	}

	/**
	 * "table" and "id" are left out of the column list, and so are unmapped attributes and columns
	 * starting with '#'.
	 */
	private PreparedStatement prepareInsert(Connection conn, AttributeSet attrs, String objectName)
	throws SQLException, SystemException {
		StringBuffer sql = new StringBuffer(100);
		String tableName = this.getColumnName(objectName, "table");
		if(tableName == null){
			throw new SystemException("table name not specified for insert.");
		}
		PreparedStatement stmt = null;
		sql.append("INSERT INTO ").append(tableName).append(" (");
		StringBuffer bindHolders = new StringBuffer(50);
		DBMappingFacility mapping = this.getDBMapper();
		int cnt = 0;
		Enumeration e = attrs.getKeys();

		while (e.hasMoreElements()) {
			String attribute = (String) e.nextElement();
			if( "table".equals(attribute) || "id".equals(attribute) ){
				continue;
			}
			// Find the corresponding column for processing
			String column = mapping.getColumn(objectName, attribute);
			debug("column:: "+column);
			if (column == null || column.startsWith("#")) {
			  // ignore unmapped columns and invisible columns marked with '#'
			  continue;
			 }
			// Check returned column for adequecy
			if (column != null) {
				if (cnt == 0)  {
					sql.append(column);
					bindHolders.append("?");
				} else {
					sql.append(",")
						.append(column);
					bindHolders.append(",?");
				}
			}
			cnt++;
		}
		sql.append(") VALUES (")
			.append(bindHolders.toString())
			.append(")");
		debug(sql.toString());
		try {
			stmt = conn.prepareStatement(sql.toString());
		} catch (SQLException sqlex) {
			throw sqlex;
		}
		return stmt;
	}

	/**
	 * Logs a separator line followed by the text, only when debug logging is on.
	 */
	private static void debug(String s ) {
		if( logger.isDebugEnabled() ) {
			logger.debug("#############");
			logger.debug( s );
		}
	}

	/**
	 * These strategies are inner classes, so each needs an enclosing DataServiceSaveUtil and reads
	 * mappings through it.
	 */
	public class ChangedColumnsLockingStrategy implements OptimisticLockingStrategy{

		public PreparedStatement prepareWhereClauseAndBindValues(Connection conn, String sql, String objectName, int index, AttributeSet attrs ) throws SQLException, SystemException{
			PreparedStatement stmt = this.prepareWhereClause(conn, sql, objectName, attrs);
			stmt = this.bindValuesToWhereClause(stmt, index, objectName, attrs);
			return stmt;
		}

		/**
		 * Produces "id = ?" followed by " AND col = ?" for each dirty mapped column; the id
		 * placeholder comes first.
		 */
		public PreparedStatement prepareWhereClause(Connection conn, String sql, String objectName, AttributeSet attrs) throws SQLException,
			SystemException {
			StringBuffer where = new StringBuffer(sql);
			String id = getColumnName(objectName, "id");
			boolean firstColumn = false;
			String column = null;
	     		where.append(" ").append(id).append(" = ?");
			DBMappingFacility mapping = getDBMapper();
			Enumeration e = attrs.getKeys();
			while (e.hasMoreElements() == true) {
				String attrName = (String) e.nextElement();
				Attribute attr = (Attribute) attrs.getAttribute(attrName);
				if (attr.isDirty()) {
					column = mapping.getColumn(objectName, attrName);
					if (column != null) {
						if (!firstColumn) {
							where.append(" AND ");
						} else {
							firstColumn = false;
						}
						where.append(column + " = ?");
					}
				}
			}
			debug(where.toString());
			PreparedStatement stmt = conn.prepareStatement(where.toString());
			return stmt;
		}

		public PreparedStatement bindValuesToWhereClause( PreparedStatement stmt, int index, String objectName, AttributeSet attrs  ) throws SQLException,
			SystemException {
			// Binding is not implemented for this strategy.
			return null;
		}

	}

	public class AllColumnsLockingStrategy implements OptimisticLockingStrategy{

			public PreparedStatement prepareWhereClauseAndBindValues(Connection conn, String sql, String objectName, int index, AttributeSet attrs ) throws SQLException, SystemException{
				PreparedStatement stmt = this.prepareWhereClause(conn, sql, objectName, attrs);
				stmt = this.bindValuesToWhereClause(stmt, index, objectName, attrs);
			    return stmt;
			}

			/**
			 * Produces "id = ?" followed by " AND col = ?" for every mapped attribute except
			 * "table" and "id".
			 */
			public PreparedStatement prepareWhereClause( Connection conn, String sql, String objectName, AttributeSet attrs  ) throws SQLException, SystemException{
				String id = getColumnName(objectName, "id");

				StringBuffer where = new StringBuffer(sql);
				boolean firstColumn = false;
				String column = null;
				where.append(" ").append(id).append(" = ?");
				DBMappingFacility mapping = getDBMapper();
				Enumeration e = attrs.getKeys();
				while (e.hasMoreElements()) {
					String attribute = (String) e.nextElement();
					if( "table".equals(attribute) || "id".equals(attribute) ){
						continue;
					}
					// Find the corresponding column name for this attribute name
					column = mapping.getColumn(objectName, attribute);
					if (column != null) {
						if (!firstColumn) {
							where.append(" AND ");
						} else {
							firstColumn = false;
						}
						where.append(column)
							.append(" = ?");
					}
				}
				debug(where.toString());
				PreparedStatement stmt = conn.prepareStatement(where.toString());
				return stmt;
			}

			public PreparedStatement bindValuesToWhereClause( PreparedStatement stmt, int index, String objectName, AttributeSet attrs  ) throws SQLException, SystemException{
				// Binding is not implemented for this strategy.
				return null;
			}

	}


	public class TimestampLockingStrategy implements OptimisticLockingStrategy{

		public PreparedStatement prepareWhereClauseAndBindValues(Connection conn, String sql, String objectName, int index, AttributeSet attrs ) throws SQLException, SystemException {
			PreparedStatement stmt = this.prepareWhereClause(conn, sql, objectName, attrs);
			stmt = this.bindValuesToWhereClause(stmt, index, objectName, attrs);
			return stmt;
		}

		/**
		 * Produces "id = ? AND ts = ?" with no leading space, relying on the caller's SQL ending
		 * in "WHERE ".
		 */
		public PreparedStatement prepareWhereClause(Connection conn, String sql, String objectName, AttributeSet attrs) throws SQLException, SystemException {
			String columnName = getColumnName(objectName, "id");
			String ts_column = getColumnName(objectName, "timestamp");
			StringBuffer where = new StringBuffer(sql);
			where.append(columnName)
				.append(" = ? AND ")
				.append(ts_column)
				.append(" = ?");
			debug(where.toString());
			PreparedStatement stmt = conn.prepareStatement(where.toString());
			return stmt;
		}

		public PreparedStatement bindValuesToWhereClause(PreparedStatement stmt, int index, String objectName, AttributeSet attrs) throws SQLException, SystemException {
			return null;
		}

	}

	public class ObjectIDLockingStrategy implements OptimisticLockingStrategy{
		public PreparedStatement prepareWhereClauseAndBindValues(Connection conn, String sql, String objectName, int index, AttributeSet attrs ) throws SQLException, SystemException {
			PreparedStatement stmt = this.prepareWhereClause(conn, sql, objectName, attrs);
			stmt = this.bindValuesToWhereClause(stmt, index, objectName, attrs);
			return stmt;
		}

		/**
		 * Keys [A, B] give "A = ? AND B = ?"; a view has no primary key columns and is rejected.
		 */
		public PreparedStatement prepareWhereClause(Connection conn, String sql, String objectName, AttributeSet attrs) throws SQLException, SystemException {
			StringBuffer where = new StringBuffer(sql);
			int pKeyCnt = 0;

			DBMappingFacility dbMapper = getDBMapper();
			java.util.Vector pKeyCols = dbMapper.getPrimaryKeyColumns(objectName);
			if(pKeyCols == null || pKeyCols.isEmpty()){
				throw new SystemException("Trying to update a class that maps to a SQL View");
			}
			pKeyCnt = pKeyCols.size()-1;
			for(int i=0; i<pKeyCols.size(); i++){
				String columnName = (String)pKeyCols.elementAt(i);
				where.append(columnName).append(" = ?");
				if( i == pKeyCnt ){
					break;
				}else{
		   			where.append(" AND ");
				}
			}
			debug(where.toString());
			PreparedStatement stmt = conn.prepareStatement(where.toString());
			return stmt;
		}

		/**
		 * Binds one value per primary key column from index on, in the mapper's key order; only
		 * String and BigDecimal values are accepted, anything else, null included, raises a
		 * SystemException.
		 */
		public PreparedStatement bindValuesToWhereClause(PreparedStatement stmt, int index, String objectName, AttributeSet attrs) throws SQLException, SystemException {
			DBMappingFacility dbMapper = getDBMapper();
			java.util.Vector pKeyCols = dbMapper.getPrimaryKeyColumns(objectName);
			if(pKeyCols == null || pKeyCols.isEmpty()){
				throw new SystemException("Trying to update a class that maps to a SQL View");
			}
			for(int i=0; i<pKeyCols.size(); i++){
				String columnName = (String)pKeyCols.elementAt(i);
				String attributeName = dbMapper.getAttribute(objectName, columnName);
				Object value = null;
				// OpShoppingListDetail binds the original key values
				if (objectName != null && objectName.equals("OpShoppingListDetail"))
				{
				value = attrs.getOriginalObject(attributeName);
				}
				else
				{
					value = attrs.getObject(attributeName);
				}
				if(value instanceof String){
            				stmt.setString(index, (String)value);
				}else if(value instanceof java.math.BigDecimal){
                    		stmt.setBigDecimal(index, (java.math.BigDecimal)value);
				}else{
					throw new SystemException("Value of attribute "+attributeName+" incorrectly typed.");
				}
				index++;
			}
			return stmt;
		}
	}
    /**
     * prepareWhereClause appends conditions to SQL ending in "WHERE " and prepares it;
     * bindValuesToWhereClause fills those conditions starting at the given placeholder index.
     */
    public interface OptimisticLockingStrategy{
        PreparedStatement prepareWhereClauseAndBindValues( Connection conn, String sql, String objectName, int index, AttributeSet attrs ) throws SQLException, SystemException;
        PreparedStatement prepareWhereClause( Connection conn, String sql, String objectName, AttributeSet attrs  ) throws SQLException, SystemException;
        PreparedStatement bindValuesToWhereClause( PreparedStatement stmt, int index, String objectName, AttributeSet attrs  ) throws SQLException, SystemException;
    }

}
