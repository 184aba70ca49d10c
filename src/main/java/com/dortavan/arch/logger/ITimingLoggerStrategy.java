package com.dortavan.arch.logger;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * This class can be used with the ITimingAttributes interface in order to
 * generate additional data as needed to be included in the generated event.
 * 
 * See Also: com.dortavan.arch.logger.ITimingAttributes
 */
public interface ITimingLoggerStrategy {

	/**
	 * Returns extra data to include in the request's timing event. A Hashtable accepts no null
	 * keys or values.
	 */
	public Hashtable getUserData(HttpServletRequest req);
}
