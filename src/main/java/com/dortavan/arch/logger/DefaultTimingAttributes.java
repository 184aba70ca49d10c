package com.dortavan.arch.logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Default ITimingAttributes implementation. It uses the remote user of the
 * request as the user key.
 */
public class DefaultTimingAttributes
	implements ITimingAttributes {

	// define the LogEvent type
	private static final String    EVENT_TYPE = "log";

	// define the LogEvent Id
	private static final String    EVENT_ID = "jsptiming";
	private HttpServletRequest req = null;

	/**
	 * The request is held so that getUserKey can read the remote user later.
	 */
	public DefaultTimingAttributes(HttpServletRequest request) {
		this.req = request;
	}

	/**
	 * An instance built this way has no request. It can serve getNewInstance but not getUserKey.
	 */
	public DefaultTimingAttributes() {
	}

	public ITimingAttributes getNewInstance(HttpServletRequest request) {
		return new DefaultTimingAttributes(request);
	}

	/*
	 * 
	 * @see com.dortavan.arch.logger.ITimingAttributes#getEventType()
	 */
	public String getEventType() {
		return EVENT_TYPE;
	}

	/*
	 * @see com.dortavan.arch.logger.ITimingAttributes#getId()
	 */
	public String getId() {
		return EVENT_ID;
	}

	/*
	 * @see com.dortavan.arch.logger.ITimingAttributes#getUserKey()
	 */
	public String getUserKey() {
		String user = req.getRemoteUser();
		// Requests with no authenticated user are keyed as "unknownuser" instead of null.
		String retVal = user == null ? "unknownuser" : user;

		return retVal;
	}

	/**
	 * @return Returns the HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return req;
	}
}
