/*
 * Maps machine names to IP address strings using a shared static Hashtable. configure must run
 * before getIPAddress, which reads IpLookupMethod on every call. In "dns" mode the table is a
 * cache that fills as names are resolved through InetAddress. In any other mode the table is
 * filled once from MachineMappings and lookups use only that table. getInstance lazily creates a
 * single instance, but every other member is static.
 */
package com.dortavan.arch.AS400;

import com.dortavan.arch.logger.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class ConnectionUtil 
{
    private static ConnectionUtil _instance;
    /**
     * Hashtable rejects null keys and values, so entries are stored only when both are non-null.
     */
    private static Hashtable machineIPTable = new Hashtable();
    private static Logger logger = (Logger) Logger.getLogger(ConnectionUtil.class.getName());
    private static Properties properties = null;
    private static String machineMappings = null;
    
    private ConnectionUtil()
    {
        
    }
    
    public static ConnectionUtil getInstance()
    {
        if (_instance == null) 
        {
            _instance = new ConnectionUtil();
        }

        return _instance;
    }

	/**
	 * Configure the IP lookup using the supplied properties.
	 * @param props properties containing the lookup method and machine mappings.
	 */
	public static void configure(Properties props) {
		properties = props;
		
		// IpLookupMethod must be present. Any value other than dns loads MachineMappings into the
		// table for table-only lookups.
		if (!"dns".equalsIgnoreCase(((String) properties.get("IpLookupMethod")).trim())) {
        	machineMappings = (String) properties.get("MachineMappings");
        	loadMachineMappings(machineMappings);
		}
	}
	
	/**
	 * Given "m1-ipA,m2-ipB" it stores m1->ipA and m2->ipB and returns 2. Keys are split at the
	 * first hyphen and stored untrimmed, while lookups trim the requested name. A repeated name
	 * replaces the earlier entry.
	 */
	private static int loadMachineMappings(String machineMappings)
	{
		if (machineMappings == null) {
			return 0;
		}
	    int count = 0;
	    
	    // Setup the pattern compiler and pattern matcher.
	    PatternCompiler compiler = new Perl5Compiler();
	    PatternMatcher matcher = new Perl5Matcher();
	    Pattern pattern = null;
	    
	    // Need to add the separator to the string so the last pattern 
	    // matches too.
	    machineMappings += ',';
	    PatternMatcherInput input = new PatternMatcherInput(machineMappings);
	    try
	    {
	        pattern = compiler.compile("(.*?)-(.*?),");
	    } 
	    catch( MalformedPatternException e )
	    {
	        debug("Bad pattern.");
	        debug(e.getMessage());
	        return 0;
	    }
	    MatchResult result = null;
	    while(matcher.contains(input,pattern))
	    {
	        result = matcher.getMatch();         
	        result.groups();
	        
	        machineIPTable.put(new String(result.group(1)), new String(result.group(2)));
	        count++;
	    }
	    
	    return count;
	}
	
	public static String getIPAddress(String machineName) 
	{
		if (machineName == null) {
			return null;
		}

        String lookupmethod=(String) properties.get("IpLookupMethod");
		debug("Lookup Method: "+lookupmethod);

		
        if ("dns".equalsIgnoreCase(lookupmethod)) {

			// A name that is already cached skips DNS entirely.
			Object objIpaddress = machineIPTable.get(machineName.trim());
			String ipaddress = null;
			if (objIpaddress == null) {
		    	try {
		    		// A failed lookup leaves ipaddress null, so the method returns null and caches
		    		// nothing, which means the name is tried again on the next call.
		    		ipaddress = InetAddress.getByName(machineName).getHostAddress().trim();
		    	} catch (UnknownHostException uhe) {}
					
				debug("machineName: "+machineName+ " ipaddress: "+ipaddress);	
				if (ipaddress == null) 
				{
					return null;
				} 
				else 
				{
					machineIPTable.put(machineName.trim(), ipaddress);
					return ipaddress;
				}
			} 
			else 
			{
				return (String) objIpaddress;
			}
		} 
		else 
		{
			if (machineName == null) {
				return null;
			} else {
				// Table-only mode never falls back to DNS, so a name that is not in
				// MachineMappings yields null.
				return (String) machineIPTable.get(machineName.trim());
			}
        }
	}

    /**
     * Writes each name and address pair only when debug logging is enabled, in the table's
     * enumeration order.
     */
    public static void displayLoadedMachines()
    {
        Enumeration enumeration = machineIPTable.keys();
        String machine;
        while(enumeration.hasMoreElements())
        {
            machine = (String) enumeration.nextElement();
            debug("Machine: " + machine + " IP: " + machineIPTable.get(machine));
        }
    }

	// *****************************************
	// private methods
	// *****************************************

	private static void debug(String msg) {
		if (logger.isDebugEnabled()) {
			logger.debug(msg);
		}
	}
}
