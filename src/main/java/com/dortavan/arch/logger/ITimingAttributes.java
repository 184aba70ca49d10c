package com.dortavan.arch.logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Supplies the attributes of a timing event for a request.
 * 
 * see com.dortavan.arch.logger.ITimingLoggerStrategy
 *
 */
public interface ITimingAttributes {

	// define the LogEvent type
	public static final String DEFAULT_LOG_TYPE = "log";

	// define the LogEvent Id
	public static final String DEFAULT_LOG_ID = "jsptiming";

	/**
	 * Returns new attributes bound to the given request, so that one instance can act as a factory
	 * for every request.
	 */
	public ITimingAttributes getNewInstance(HttpServletRequest request);

	/**
	 * This returns the event type.
	 * 
	 * @return String
	 */
	public String getEventType();

	/**
	 * This returns the identifier for the event.
	 * 
	 * @return String
	 */
	public String getId();

	/**
	 * 
	 * This returns the user identification.
	 * 
	 * @return String
	 */
	public String getUserKey();

	/**
	 * @return Returns the HttpServletRequest
	 * 
	 */
	public HttpServletRequest getRequest();

}
