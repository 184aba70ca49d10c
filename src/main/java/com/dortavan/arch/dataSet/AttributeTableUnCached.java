/*
 * Walks a live JDBC result set one row at a time and copies each row's columns into a single
 * reused AttributeSet. On the first row, column names are mapped through the DBMappingFacility for
 * the section, and the resulting Attribute objects are kept in attribs by column index. Later rows
 * overwrite those same objects, so an AttributeSet obtained from get() changes on every next().
 * When the rows run out, the statement is closed unless keepAlive was set.
 */
package com.dortavan.arch.dataSet;

import com.dortavan.arch.dataService.DBMappingFacility;
import com.dortavan.arch.dataService.DataServiceUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;

public class AttributeTableUnCached implements AttributeTable, Serializable {

  public static void main(String[] args) {
  }


  protected static DBMappingFacility _dbMapper = DataServiceUtil.getDBMappingFacility();


  /**
   * The single AttributeSet that get() hands out; it has this table as its parent and no container
   * name, so lookup errors say "<not set>".
   */
  private AttributeSet currentRecord = null;
  private boolean first = true;

  /**
   * Transient, so a deserialized table has no cursor and advance() reports no further rows.
   */
  private transient ResultSet rs = null;
  /**
   * One slot per column; a null slot marks a column the mapper did not map, and that column is
   * skipped on every row.
   */
  private Attribute[] attribs = null;
  protected String section;

  /**
   * -1 for a table built with the no-argument constructor; the loading constructor sets it to 0,
   * and advance() adds 1 for each row.
   */
  protected int rec = -1;
  private HashMap[] columnHash = new HashMap[1];

  /**
   * When true, reaching the last row leaves the result set and statement open.
   */
  boolean keepAlive = false;

  /**
   * Package-level access to the live result set; it is null after close().
   */
  ResultSet getHandle() {
	return rs;
  }

  String getSectionName() {
      return section;
  }


  /**
   * Closes the statement while holding the connection's monitor and lets go of the result set, so
   * a later next() finds no more rows. SQLExceptions are ignored.
   */
  private void close() { 

	  Connection conn = null;
	  try {
		  if (rs != null) {
			  java.sql.Statement stmt = rs.getStatement();
			  if (stmt != null) {
				  if ((conn = stmt.getConnection()) != null)
					  synchronized (conn) {
							stmt.close();
					  }
			  }
		  }
	  } catch (java.sql.SQLException e) {
	  }
	  // With rs cleared, empty() takes its rs == null branches and advance() returns false.
	  rs = null;
  }
  public void finalize() throws Throwable {
	close();
  }


  //-----------------------------------------------
  // constructor, creates empty attr table
  //-----------------------------------------------
  public AttributeTableUnCached()
  { 
  }


  //-----------------------------------------------
  // constructor, loads from sql object 
  //-----------------------------------------------
  public AttributeTableUnCached(boolean stayAlive,ResultSet rs, java.sql.Statement statement, String sectionName) throws java.sql.SQLException
  {
	columnHash[0] = null;
	keepAlive = stayAlive;
    this.rs = rs;
	section = sectionName;
	currentRecord = new AttributeSet(null,this);
	// A rec of 0 tells getNext to build the column-to-attribute mapping.
	rec = 0;
	int cCount = rs.getMetaData().getColumnCount();
	attribs = new Attribute[cCount];
	// Reads the row the cursor is on now, so rs must already be positioned on its first row.
	getNext();
  }

  //-----------------------------------------------
  // Handle next result in SQLResult object
  //-----------------------------------------------


  private boolean getNext() throws java.sql.SQLException
  {
	int columnType = 0;
	String columnName = null;
	
	ResultSetMetaData md = rs.getMetaData();
	
	int cCount = md.getColumnCount();
	
	Attribute attribute;
	int columnCount = cCount;
	for (int j = 0; j < columnCount; j++) {
      columnType = md.getColumnType(j+1);
      columnName = md.getColumnName(j+1);
	  // The mapping is built only for the first row; later rows rely on attribs.
	  if (rec == 0) {
		String attribName = _dbMapper.getAttribute(section,columnName,columnHash);
		if (attribName == null) {
		  continue;
		} 
		attribs[j] = new Attribute(attribName);
		currentRecord.addAttribute(attribs[j]);	
		attribute = attribs[j];
      } else {
		attribute = attribs[j];
		if (attribute == null) 
		  continue;
	  }
		
	  switch (columnType) {

        // character
	  case java.sql.Types.CHAR: 	
	  case java.sql.Types.VARCHAR: 
		{
		  attribute.setString(rs.getString(j+1)); 
		  break;
		}

        // numeric
	  case java.sql.Types.DECIMAL: 
	  case java.sql.Types.NUMERIC:
		{
		  // columns prefixed "i_" or "c_" are read as long, SQL NULL as Long.MIN_VALUE
		  char c = columnName.charAt(0);
		  char c1 = columnName.charAt(1);
		  if ( (c == 'i' || c == 'c') && 
			   c1 == '_') {
			attribute.setLong(rs.getLong(j+1));
			if (rs.wasNull())
			  attribute.setLong(Long.MIN_VALUE);
		  } else {
			BigDecimal obj = rs.getBigDecimal(j+1); 

			try {
			  attribute.setBigDecimal(obj);
			} catch (NumberFormatException e) {
			  attribute.setBigDecimal(null);
			}
		  }
		  break;
		}
	  case java.sql.Types.TIMESTAMP:
		{
		  attribute.setTimestamp(rs.getTimestamp(j+1));	
		  break;
		}
	  default:
		{
		  // all else set to Object
		  attribute.setObject(rs.getObject(j+1));	
		  break;
		}
	  }
	  // Each column is flagged clean once it is filled, and the row is then set UNCHANGED, so only
	  // caller edits make it dirty.
	  attribute.markClean();
	}

	currentRecord.markUnChanged();

	return true;
  }


  private final boolean advance() throws java.sql.SQLException {

	// A null rs, after close or deserialization, counts as no more rows.
	if (rs != null && rs.next()) {
	  rec += 1;
	  return true;
	}
	if (!keepAlive) { 
	  close();
	  return false;
	}
	return false;
  }





  public final AttributeSet get() 
  {
      return currentRecord;
  }

  public final boolean next()
  {
      try {
		  boolean good = false;
	
		  // The first call does not move the cursor, because the constructor already loaded the
		  // first row; it only reports whether there is any data.
		  if (first) {
			  first = false;
			  good = good();
		  } else {
			  good = advance();
			  if (good) {
				  getNext();
			  }
		  }

		  return good;
      } catch (java.sql.SQLException e) {
    	  // A database error is not the end of the data, so it is not reported as such.
    	  throw new IllegalStateException("Error reading the next row: " + e.getMessage(), e);
      }
  }

  protected boolean good()
  {
    return !empty();
  }

  public final boolean empty()
  {
      try {
		  // A null rs with rec -1 is a table that never had a result set, which counts as empty; a
		  // null rs otherwise means it was closed after reading, which does not. The last branch
		  // uses non-short-circuit &, so every cursor query in it runs.
		  if ((rs == null)  & (rec == -1)) {
			  return true;
		  } else {
			  if ((rs == null)  & (rec != -1)) {
				  return false;
			  }
			  else 			  
				  return  ! (rs.isAfterLast() ) &
						  ! (rs.isBeforeFirst()) &
						  ! (rs.isFirst () ) &
						  (rs.getRow()  == 0)  &
						  (rec == -1);
			  
		  }
      } catch (java.sql.SQLException e) {
	  // If a cursor query fails, the table is reported as not empty.
	  return false;
       }
  }
/**
 * Debug view of the cursor position; returns an empty string when there is no result set or a
 * query fails.
 */
public final String toString()     
  {
      try {
	  if (rs != null) {
	  StringBuffer buff = new StringBuffer();
	  buff.append("afterLast ").append(rs.isAfterLast());
	  buff.append("beforeFirst ").append(rs.isBeforeFirst());
	  buff.append("isFirst ").append(rs.isFirst());
	  buff.append("rec: ").append(rec);
	  buff.append("row: ").append(rs.getRow());
	  return buff.toString(); 
	  }
	  else 
	      return "";

      } catch (java.sql.SQLException e) {
	  return "";
      }
  }

}
