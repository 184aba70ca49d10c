/*
 * Passes each event's rendered message through unchanged, and writes an XML config EVENT with the
 * fixed id "jsptiming" as the header. configure must run before getHeader, which reads the JSP log
 * size and age limits from the shared properties. setFileName and setClassName supply the FILENAME
 * and classname values, which appear as "null" if never set.
 */
package com.dortavan.arch.logger.layout;

import com.dortavan.arch.utility.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class TimingXML extends Layout {
	
	private static final int DEFAULT_SIZE = 128;
	private static final String hostName; 
	
	protected String fileName = null;
	protected String className = null;
	private static Properties properties = null;
	
	static {
		String hs = "unknown";
		try {
			hs = InetAddress.getLocalHost().toString();
		} catch (UnknownHostException uhe) {
			hs = "unknown";
		}
		hostName = hs;
	}
	
	public static void configure(final Properties props) {
		properties = props;
	}
	
	public String format(LoggingEvent event) {
		try {
			String data = event.getRenderedMessage();
			if (data == null) return "";
			// No markup or line separator is added here, so any line break must already be part of
			// the message.
			return data;
		} catch (NullPointerException npe) {
			return "";
		}
	}

	public String getHeader() {
		StringBuffer config =  new StringBuffer();
		String fulldate = Util.jspformat ( new Date() );
		config.append("<EVENT classname=\"").append(className).append("\" type=\"config\" id=\"jsptiming\" appname=\"orderpoint\" servername=\"")
							.append(hostName).append("\">");
		config.append("<FILENAME>").append(fileName).append("</FILENAME>");
		StringTokenizer dttoken = new StringTokenizer(fulldate, "~");
		if (dttoken.hasMoreTokens()) config.append("<DATE>").append(dttoken.nextToken()).append("</DATE>");
		if (dttoken.hasMoreTokens()) config.append("<TIME>").append(dttoken.nextToken()).append("</TIME>");
		// A key missing from the properties makes get return null, which is appended as the text
		// "null".
		config.append("<MAXSIZE>").append(properties.get("JSP.LOG.MAXSIZE")).append("</MAXSIZE>");
		config.append("<MAXAGE>").append(properties.get("JSP.LOG.MAXAGE")).append("</MAXAGE>");
		config.append("</EVENT>").append(org.apache.log4j.Layout.LINE_SEP);
		return config.toString();
	}
	
	public void activateOptions() {
		/*  this method isn't implemented  */
	}
	
	/**
	 * Returning false tells log4j appenders that the layout handles throwable information, so they
	 * do not write stack traces separately.
	 */
	public boolean ignoresThrowable() {
		return false;
	}
	
	public void setClassName(String cname) {
		this.className = cname;
	}
	
	public String getClassName() {
		return this.className;
	}
	
	public void setFileName(String fname) {
		this.fileName = fname;
	}
	
	public String getFileName() {
		return this.fileName;
	}
	
}
