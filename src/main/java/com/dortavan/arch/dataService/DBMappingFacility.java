package com.dortavan.arch.dataService;

import com.dortavan.arch.dataSet.AttributeSet;
import com.dortavan.arch.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Loads a section-keyed mapping between attribute names and database columns from a resource
 * bundle. All lookups return null for an unknown section or name.
 */
public class DBMappingFacility
{
    private static final Logger logger = (Logger) Logger.getLogger(DBMappingFacility.class.getName());
    //Per section: attribute-to-column maps, column-to-attribute maps and cached attribute name lists
    HashMap _data = new HashMap();
	HashMap _attribNameHash = new HashMap();
	HashMap _attribSetHash = new HashMap();
	
    public DBMappingFacility()
    {
				
    }
    
    /**
     * Constructs a <code>DBMappingFacility</code> object from the resource bundle passed in
     * 
     * @param propname 		The name of the resource bundle.
	 */
	public DBMappingFacility(String propname) 
    {
    
	    String containerClassName = "";
        HashMap attrSet = null;
        Vector IDs = null;
		HashMap columnHash = null;
		
        ResourceBundle resourceBundle = ResourceBundle.getBundle(propname,Locale.US);
        // Only reports success. An empty bundle still builds empty maps and loads silently.
        if (resourceBundle.getKeys().hasMoreElements()) //granted, the file is not empty
            System.out.println("**Success loading "+ propname +" file");

        String key = "";
		
		//regular expressions from the Jakarta ORO library (org.apache.oro.text)
        PatternCompiler compiler = new Perl5Compiler();
        PatternMatcher matcher = new Perl5Matcher();
                
        Pattern pattern = null;
        try
        {
            // contains() matches anywhere in the key, so any key holding id1 to id4 is treated as
            // a primary-key entry, not as an attribute.
            pattern = compiler.compile("(id[1234])");
        }
        catch (MalformedPatternException e)
        {
            System.out.println("Bad pattern.");
            System.out.println(e.getMessage());
            // Leaves all maps empty. Every later lookup then returns null.
            return;
        }

        Enumeration keys = resourceBundle.getKeys();


        // loop through resources to load into map
        while (keys.hasMoreElements())
        {

            String wholeKey = (String) keys.nextElement();
            // e.g. ContractMaster.id1

            int pos = wholeKey.indexOf(".");

            // Keys are split at the first dot, e.g. "ContractMaster.id1" gives section
            // "ContractMaster" and key "id1".
            if (pos > 0)
            {

                containerClassName = wholeKey.substring(0, pos);
                key = wholeKey.substring(pos + 1);

            }
            // Maps are created lazily per section and stored back at the end of every iteration.
            if ((attrSet = (HashMap) _data.get(containerClassName)) == null)
				attrSet = new HashMap();
				
			if ((columnHash = (HashMap) _attribNameHash.get(containerClassName)) == null)
				columnHash = new HashMap();
			
            String  value = (String) resourceBundle.getObject(wholeKey);
            if (matcher.contains(key,pattern)) // id1, id2 ,id3,id4
            {
                // key.substring(0, 2) is always "id", so id1 to id4 all collect into one vector
                // stored under DataServiceConstant.ID. Their order is the bundle's key enumeration
                // order.
                IDs = (Vector) attrSet.get(key.substring(0,"id".length()));
                if (IDs == null)
                {
                    IDs = new Vector(4);
                    IDs.addElement(value);
                    attrSet.put(DataServiceConstant.ID,IDs);
                }
                else //if the id is the second or the third one.
                {
                    IDs.addElement(value);
                }
			} 
			else 
			{
				attrSet.put(key, value);
				// Reverse map for getAttribute. If two attributes share a column, the last one
				// enumerated wins. Primary-key columns never get a reverse entry.
				columnHash.put(new String(value), new String(key));
			}

			_data.put(containerClassName, attrSet);
			_attribNameHash.put(containerClassName, columnHash);
        }
		
    }
	
  
    /**
     * Queries for a <code>Vector</code> of <code>String</code> objects which represent  
     * the primary key columns of the specified database object's entity section.  
     *
     * @param sectionName		The name of the desired entity section within the file.
	 * @return       			The <code>Vector</code> object that corresponds to the entity
     *           				section name parameter specified.
     */
	public Vector getPrimaryKeyColumns(String sectionName)
	{
		// Returns the vector held by the mapping itself. Null when the section is unknown or has
		// no id keys.
		Vector pKeys = null;
		HashMap aSet = null;
		
		try
		{
			if ((aSet = (HashMap) _data.get(sectionName)) != null)
				pKeys = (Vector) aSet.get("id");
		}
		
		catch(Throwable t)
		{
			logger.error("Exception in DBMappingFacility.getPrimaryKeyColumns(String).  Message is: " , t);
		}
		
		finally
		{
			return pKeys;
		}
	}
	
    /**
     * Queries the specified database object's <code>Map</code> to determine if
     * the column name passed in is a primary key.
     *
     * @return       boolean value as to whether the column name passed in is a primary key.
     */	
	public boolean isAPrimaryKeyColumn(String section, String column)
	{
		// The comparison is exact and case-sensitive. column must not be null once the section has
		// keys.
		int i=0;
		String pKeyColumn = null;
		Vector pKeys = null;
		pKeys = getPrimaryKeyColumns(section);
		
		if (pKeys == null || pKeys.isEmpty())
			return false;
			
		else
		{
			while (i < pKeys.size())
			{
				pKeyColumn = (String) pKeys.elementAt(i);
				if ((column.length() == pKeyColumn.length()) && column.equals(pKeyColumn))
					return true;
				i++;
			}
		}
		
		return false;
	}
	

    /**
     * Queries the <code>DBMappingFacility</code> for the table column for the database 
     * object passed in.
     * 
     *
     * @param attrSet the database object to which the attribute belongs.
     *
     * @param attributeName the name of the attribute to get the database column for.
     *
     * @return the String value that represents the column name for the given attribute name and attrSet.
     */
	public String getColumn(AttributeSet attrSet, String attributeName)
	{
		String columnName = null;
		
		columnName = getColumn(attrSet.getContainerClassName(), attributeName);
		
		return columnName;

	}
	
	
    /**
     * Queries the <code>DBMappingFacility</code> for the table column for the database 
     * object passed in.
     * 
     *
     * @param containerClassName name of the section.
     *
     * @param attributeName the name of the attribute to get the database column for.
     *
     * @return the String value that represents the column name for the given attribute name and object(section).
     */
	
	public String getColumn(String containerClassName, String attributeName)
	{
		String columnName = null;
		HashMap aSet = null;

		if ((aSet = (HashMap) _data.get(containerClassName)) != null)
			columnName = (String) aSet.get(attributeName);
		
		return columnName;
	}


    /**
     * Queries the <code>DBMappingFacility</code> for the name of field for the given 
     * database object and column passed in.
     * 
     *
     * @param attrSet the database object to which the attribute belongs.
     *
     * @param column the column to determine the name of the attribute from.
     *
     * @return the String value that represents the field name for the given column and database object.
     */
	public final String getAttribute(AttributeSet attrSet, String column)
	{
		// attrSet must not be null; its container class name selects the section.
		return getAttributeHelper(attrSet.getContainerClassName(),column,null);

	}

    /**
	 * Queries the <code>DBMappingFacility</code> for the name of field for the given 
	 * database object and column passed in.
	 * 
	 *
	 * @param containerClassName name of the section.
	 *
	 * @param column the column to determine the name of the attribute from.
	 *
	 * @param ch cached HashMap value.
	 *
	 * @return the String value that represents the field name for the given column and database object.
	 */
	public final String getAttribute(String containerClassName, String column, HashMap[] ch)
	{
	    return getAttributeHelper(containerClassName, column, ch);
	}
	/**
	 * Queries the <code>DBMappingFacility</code> for the name of field for the given 
	 * database object and column passed in.
	 * 
	 *
	 * @param containerClassName name of the section.
	 *
	 * @param column the column to determine the name of the attribute from.
	 *
	 * @return the String value that represents the field name for the given column and database object.
	 */
	public final String getAttribute(String containerClassName, String column)
	{
		return getAttributeHelper(containerClassName, column, null);
	}
	
	/**
	 * Returns the column-to-attribute maps keyed by section name.
	 */
	final HashMap getAttribHash()
	{
		return _attribNameHash;
	}
	
	/**
	* Queries the <code>DBMappingFacility</code> for the name of field for the given 
    * database object and column passed in.
    * 
    *
    * @param containerClassName name of the section.
    *
    * @param column the column to determine the name of the attribute from.
    *
    * @param ch cached HashMap value, filled in when its first element is null.
    *
    * @return the String value that represents the field name for the given column and database object.
    */
	private final String getAttributeHelper(String containerClassName, String column, HashMap[] ch)
	{
		// ch is a one-slot cache. The first call stores the section's reverse map in ch[0]. Later
		// calls read ch[0] and ignore containerClassName, so an array must only be reused for one
		// section.
		String attributeName = null;
		HashMap columnHash = null;
		
		if (ch == null) 
		{
		    if ((columnHash = (HashMap) _attribNameHash.get(containerClassName)) != null)
				attributeName = (String)columnHash.get(column);	
		}
		else
		{   
		    if (ch[0] == null)
		    { 
		        if ((columnHash = (HashMap) _attribNameHash.get(containerClassName)) != null)
		        {
				    attributeName = (String)columnHash.get(column);	
				    // Stays null for an unknown section, so the next call looks up the section
				    // again.
				    ch[0] = columnHash;
		        }
		     }
		     else
		        attributeName = (String)ch[0].get(column);	

		}
		return attributeName;
	}
	
	/**
	 * Builds an AttributeSet from every attribute key of the section except "id". Returns null for
	 * an unknown section.
	 */
	public AttributeSet getAttributeSet(String containerClassName)
	{
	    AttributeSet attrSet = null;
	    HashMap aSet = null;
		
		if ((aSet = (HashMap) _data.get(containerClassName)) != null)
		{
		    ArrayList attributeNames = null;
		    // The name list is computed once per section and reused. Keys added later through
		    // setAttributeValue do not appear in it.
		    if((attributeNames = (ArrayList) _attribSetHash.get(containerClassName)) == null)
		    {
		        attributeNames = new ArrayList();
		        String key = null;
				
				Iterator iter = aSet.keySet().iterator();
				
				while (iter.hasNext())
				{
					key = (String) iter.next();
					if ((key.length() == "id".length()) && key.equals("id"))
						continue;
					
					attributeNames.add(key);
				}
				_attribSetHash.put(containerClassName, attributeNames);
			}
			
			// Every AttributeSet for a section receives the same cached list instance.
			attrSet = new AttributeSet(containerClassName, attributeNames);
		}
		
		return attrSet;
	}

	
	/**
	 * Looks up column as an attribute key and returns the column name mapped to it. Any exception
	 * is printed and null is returned.
	 */
	public String getAttributeColumnName(String containerClassName, String column)
	{
		String key = null, attrValue = null;
		String attributeName = null;
		
		try
		{
			HashMap aSet = null;
			
			if ((aSet = (HashMap) _data.get(containerClassName)) != null)
			{
				Iterator iter = aSet.keySet().iterator();
			
				while (iter.hasNext())
				{
					key = (String) iter.next();
					attrValue = (String) aSet.get(key);
					if ((column.length() == key.length()) && column.equals(key))
					{
						attributeName = attrValue;
						break;
					}
				}
			}
		}
		
			
		catch(NoSuchElementException nse)
        {
            System.out.println("the nseerror:"+ nse.getMessage());
        }
        catch(ClassCastException ce)
        {
            System.out.println("the ccerror:"+ ce.getMessage());
        }
        catch (Exception e)
        {
            System.out.println("the error:"+ e.getMessage());
        }
		
		return attributeName;
	}
	
	

	/*
	 * Finds the entry name in section container of the given ini-style file, rewrites
	 * that line in place and sets the attribute value in memory to val.
	 *
	 */
	public void setDBMappingFacility(String fileName, String container, String name, String val)
	{
		String containerClassName = "";
		RandomAccessFile inout = null;
	    try
	    {
			inout = new RandomAccessFile(new File(fileName), "rw");
			// The offset of each line's start is kept so the matching line can be overwritten from
			// its beginning.
			long filePointer = inout.getFilePointer();
			String s;

			while (((s = inout.readLine()) != null)) 
			{
				// A line counts as a section header if it starts with "[" or ends with "]". The
				// text between the first "[" and "]" becomes the current section.
				if (s.startsWith(DataServiceConstant.OPEN_BRACKET) || s.endsWith(DataServiceConstant.CLOSE_BRACKET))
				{
					int startPos = s.indexOf(DataServiceConstant.OPEN_BRACKET);
					int endPos = s.indexOf(DataServiceConstant.CLOSE_BRACKET);
					containerClassName = s.substring(startPos + 1, endPos);
				}
				else if (s.indexOf(DataServiceConstant.EQUAL_SIGN) >= 0)
				{
					// A non-header line without "=", such as a blank line, is skipped.
					int sep = s.indexOf(DataServiceConstant.EQUAL_SIGN);
					String key = s.substring(0, sep);
					String value=s.substring(sep + 1);
					// key is the exact text before "=", including any spaces. "name = x" does not
					// match name.
					if (container.equals(containerClassName) && key.equals(name))
					{
						// The rest of the file, from the old line's end, is written back after the
						// new line, so a value of another length moves the following lines.
						inout.seek(filePointer + key.length() + 1 + value.length());
						byte[] rest = new byte[(int) (inout.length() - inout.getFilePointer())];
						inout.readFully(rest);
						inout.seek(filePointer);
						inout.writeBytes(key + DataServiceConstant.EQUAL_SIGN+val);
						inout.write(rest);
						inout.setLength(inout.getFilePointer());
						setAttributeValue(container, key, val);
						// Only the first match in the section is handled.
						break;
					}
				}
				filePointer = inout.getFilePointer();
			}
		}
		catch (NullPointerException e)
		{
			System.out.println("the error is " + e.getMessage());
		}
		catch (StringIndexOutOfBoundsException e)
		{
			System.out.println("the error is " + e.getMessage());
		}
		catch (IOException e)
		{
			System.out.println("the error is " + e.getMessage());
		}
		finally
		{
			try
			{
				if (inout != null)
					inout.close();
			}
			catch (IOException e)
			{
				System.out.println("the error is " + e.getMessage());
			}
		}
	}
	
	/**
	  * Simple test case for this class
	  *
	  * @param args the parameters passed in from the command line
      */
	public static void main(String[] args)
	{
		
        new DBMappingFacility("com.dortavan.arch.dataService.dbMapper");
	}
    /**
     * Exercises concurrent getAttribute calls on one shared mapper. Each run makes 5000 pairs of
     * lookups.
     */
    static class Temp extends java.lang.Thread {
      DBMappingFacility mapping = null;

	    public Temp (ThreadGroup grp, String name, DBMappingFacility mapper){
			
	    super(grp, name);
        mapping = mapper;
	    	}

	    public void start(){
	        super.start();
	    	}
	    
		public void run(){
			int i = 0;
			while (i++< 5000)
			{
				mapping.getAttribute("ConsigneeList", "SUB_SUPLR_ID");
				mapping.getAttribute("MessageBoard", "MSG_TEXT");
			}
		}
    }

	public void setAttributeValue(String containerClassName, String column, String value)
	{
		// The primary-key vector under "id" is never replaced.
		if ((column.length() == "id".length()) && column.equals("id"))
			return;
		
		try
		{
			HashMap aSet = null;
			
			if ((aSet = (HashMap) _data.get(containerClassName)) != null)
			{
				// Only the attribute-to-column map changes. _attribNameHash still maps the old
				// column. An unknown section is ignored.
				aSet.put(column, value);
				_data.remove(containerClassName);
				_data.put(containerClassName, aSet);
			}
		}	    
		catch(NoSuchElementException nse)
        {
            System.out.println("the nseerror:"+ nse.getMessage());
        }
        catch(ClassCastException ce)
        {
            System.out.println("the ccerror:"+ ce.getMessage());
        }
        catch (Exception e)
        {
            System.out.println("the error:"+ e.getMessage());
        }
	}

}
