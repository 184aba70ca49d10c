/*
 * Loads a whole JDBC result set into memory as a list of AttributeSet rows, then closes the result
 * set and its statement. Column names are translated into attribute names by the shared
 * DBMappingFacility for the given section. This happens once, on the first row, and unmapped
 * columns are dropped. The AttributeTable cursor methods then walk the list. On its first call
 * next() leaves rec at 0, and later calls advance it; get() returns the row at rec.
 */
package com.dortavan.arch.dataSet;

import com.dortavan.arch.dataService.DBMappingFacility;
import com.dortavan.arch.dataService.DataServiceUtil;
import com.dortavan.arch.logger.Logger;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class AttributeTableCached implements AttributeTable, Serializable {

  public static void main(String[] args) {
  }

  /**
   * Null until processResultSet runs; the cursor methods treat null as empty, and get() returns
   * null.
   */
  private ArrayList set = null;
  /**
   * Index of the current row; first tells next() not to advance on its first call.
   */
  private int rec;
  private boolean first = true;

  private static Logger logger = (Logger) Logger.getLogger(AttributeTableCached.class.getName());

  protected static DBMappingFacility _dbMapper = DataServiceUtil.getDBMappingFacility();



  //-----------------------------------------------
  // constructor, creates empty attr table
  //-----------------------------------------------
  public AttributeTableCached() throws java.sql.SQLException
  { 
    set = null;	
  }


  //-----------------------------------------------
  // constructor, loads from result set
  //-----------------------------------------------
  public AttributeTableCached(boolean stayAlive, ResultSet result, java.sql.Statement statement, String sectionName) throws java.sql.SQLException
  {
    processResultSet(stayAlive, result,statement, sectionName);
  }


  //-----------------------------------------------
  // Process Result Set
  //-----------------------------------------------
  public void processResultSet(boolean stayAlive,ResultSet result, Statement statement,String sectionName) throws java.sql.SQLException
  {
    // Starts a fresh list and moves rec back to 0.
    set = new ArrayList();
    rec = 0;
    try 
      {

		
        ResultSet rs = result;
        ResultSetMetaData md = rs.getMetaData();
        String mappingName = sectionName;

        int cCount = md.getColumnCount();

        HashMap[] columnHash = new HashMap[1];
        columnHash[0] = null;
        int columnType = 0;
        String columnName = null;

        AttributeSet attr = null;
        Attribute attribute = null;
        String[] attribName = new String[cCount];
        // The do/while reads the row the cursor is already on before it calls rs.next(), so the
        // caller must have positioned result on its first row.
        do 
		  {
			attr = new AttributeSet(mappingName);
	
			int columnCount = cCount;
			for (int j = 0; j < columnCount; j++) 
			  {
				columnType = md.getColumnType(j+1);
				columnName = md.getColumnName(j+1);

				// Names are looked up only while the first row is built; later rows reuse
				// attribName, so the mapper runs once per column.
				if (set.size() == 0) 
				  {
					attribName[j] = _dbMapper.getAttribute(mappingName,columnName,columnHash);	  
				  }

				// A null mapped name drops that column from every row.
				if (attribName[j] != null) 
				  {
					attribute = new Attribute(attribName[j]);
					
					attr.addAttribute(attribute);
					// evaluate and cast the datatype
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
						// For example, an i_qty column holding SQL NULL becomes Long.MIN_VALUE,
						// while a column named qty is read as BigDecimal and stays null.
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
					
					// Loaded values are flagged clean so that only later edits count as changes.
					attribute.markClean();
				  }
			  }
			// Replaces the NEW state that every new AttributeSet starts with, so loaded rows read
			// as unchanged.
			attr.markUnChanged();
			set.add(attr);
		  }
        while (rs.next());

        if(set.size() > 10000) {
		  // The Exception is passed so that the log entry carries the caller's stack trace.
		  logger.warn("Result set size > 10000 rows!: " + set.size(), new Exception("Large Result Set"));
        }

        return;
      }
    finally
      {
        // Runs whether loading succeeds or fails, and closes both objects whatever value stayAlive
        // has.
        if (result != null) result.close();
        if (statement != null) statement.close();
      }



  }


  public final AttributeSet get(){
    if(set == null)
      return null;
    return (AttributeSet)set.get(rec);
  }

  private AttributeTableCached(int x)
  {
  }

  public final boolean next(){
    if(set == null)
      return false;
    // The first call only reports whether row 0 exists, so while(next()) visits every row; with
    // two rows the calls return true (rec 0), true (rec 1), then false with rec left at 1.
    if(first){
      first = false;
      if(rec < set.size())
        return true;
      else
        return false;
    }
    else{
      if(rec + 1 < set.size()){
        rec++;
        return true;
      }
      else
        return false;
    }
  }
  public final boolean empty(){
    // True both for a table that was never loaded (set is null) and for an empty list.
    if((set != null) && (set.size() != 0))
      return false;
    else
      return true;
  }

  protected final boolean good(){
    if(empty())
      return false;
    else
      return true;
  }


}
