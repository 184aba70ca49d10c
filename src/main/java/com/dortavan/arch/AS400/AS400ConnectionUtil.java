/*
 * Turns comma-separated machine names from the configuration into comma-terminated lists of IP
 * addresses, resolving each name through ConnectionUtil after appending the BcopDomainEnding
 * property. configure must run first, because every method reads the shared static properties.
 * configure builds the account validation list once, and getAS400IPAddress loads the default
 * pricing list lazily on its first call. All state is static and shared by every caller.
 */
package com.dortavan.arch.AS400;

import com.dortavan.arch.logger.Logger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Properties;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class AS400ConnectionUtil {
	private static String _custValMachines = null;
	private static String defaultPricingMachines = null;
	/**
	 * Receives every address that loadMachineIP resolves, so it holds the default pricing
	 * addresses as well as the account validation addresses once both have been loaded.
	 */
	private static LinkedList _custValMachinesCollection = new LinkedList();

	private static Logger logger = (Logger) Logger.getLogger(AS400ConnectionUtil.class.getName());
	private static Properties properties = null;

	/**
	 * Configure the utility using the supplied properties and load the account validation machines.
	 * 
	 * @param props properties containing the machine settings.
	 */
	public static void configure(Properties props) {
		properties = props;

		// buildCustValMachineIP returns the cached string when one is present, so calling
		// configure again does not reload the account validation machines.
		_custValMachines = buildCustValMachineIP();
	}

	public static String buildCustValMachineIP()
	{
		String custValMachines = _custValMachines; //will contain list of comma delimited IP addresses

		if (_custValMachines == null) {
			logger.debug("Cust Val Machines " + properties.get("AccountValidationMachine"));
			custValMachines = loadMachineIP((String) properties.get("AccountValidationMachine"));
		}

		logger.debug("Cust Val Machines "+custValMachines);

		return custValMachines;
	}

	public static String getCustValMachineIP() {
		return _custValMachines;
	}



	/**
	 * Returns a copy, so callers can change the result without affecting the shared list.
	 */
	public static Collection getCustValMachineIPCollection() {
		//return a clone of the linked list.
		return new LinkedList(_custValMachinesCollection);
	}

	/**
	 * Given "a, b" it matches "a" and " b", trims them to a+ending and b+ending, and returns
	 * "ipA,ipB," when both resolve; when neither resolves it returns an empty string.
	 */
	private static String loadMachineIP(String machineMappings) {
		int count = 0;

		// Setup the pattern compiler and pattern matcher.
		PatternCompiler compiler = new Perl5Compiler();
		PatternMatcher matcher = new Perl5Matcher();
		Pattern pattern = null;

		// Need to add the separator to the string so the last pattern
		// matches too.
		machineMappings = machineMappings + ',';
		PatternMatcherInput input = new PatternMatcherInput(machineMappings);
		try {
			pattern = compiler.compile("(.*?),");
		} catch (MalformedPatternException e) {
			logger.debug("Bad pattern.");
			logger.debug(e.getMessage());
			return "";
		}
		MatchResult result = null;
		String currentMachineName = "";
		StringBuffer cvMachines = new StringBuffer();
		// Each match consumes input up to the next comma, so empty segments such as those in
		// "a,,b" also yield a match and are looked up.
		while (matcher.contains(input, pattern)) {
			logger.debug("In Pattern Matcher Line: 59: " + count);
			result = matcher.getMatch();
			result.groups();
			logger.debug("In Pattern Matcher Line: 62: " + new String(result.group(1)));

			currentMachineName = new String(result.group(1));
			currentMachineName = currentMachineName.trim()+properties.get("BcopDomainEnding");
			logger.debug("currentMachineName: "+currentMachineName);
			
			String ipAddress  = ConnectionUtil.getInstance().getIPAddress(currentMachineName);
			// A name that does not resolve is skipped, so the returned string and the list hold
			// only resolved addresses and may be shorter than the input.
			if (ipAddress != null && !ipAddress.equalsIgnoreCase("null")) {
				cvMachines.append(ConnectionUtil.getInstance().getIPAddress(currentMachineName)).append(",");
				_custValMachinesCollection.addLast(ConnectionUtil.getInstance().getIPAddress(currentMachineName));
				count++;
			}
		}
		return cvMachines.toString();
	}

	/**
	 * Builds the comma delimited machine IP list: the given machine's address three times,
	 * followed by the default pricing machines.
	 */
	public static String getAS400IPAddress (String machineName) {
		StringBuffer sb  = new StringBuffer();


		// The result is cached after the first call, so later changes to DefaultPricingMachine are
		// not picked up.
		if (defaultPricingMachines == null) {
			logger.debug("Loading default Pricing Machines: "+properties.get("DefaultPricingMachine"));
			defaultPricingMachines = loadMachineIP((String) properties.get("DefaultPricingMachine"));
		}

		if (machineName != null)
		{
			machineName = machineName+properties.get("BcopDomainEnding");
			String sip  = ConnectionUtil.getInstance().getIPAddress(machineName);
			if (sip != null)
			{
				// Given address S and defaults "P1,P2," the result is "S,S,S,P1,P2,"; with a null
				// or unresolved name the result is just the defaults.
				for (int i = 0; i < 3; i++) {
					sb.append(sip + ",");
				}
			}
		}

		sb.append(defaultPricingMachines);

		return sb.toString();
	}

}
