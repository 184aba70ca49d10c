/*
 * Turns log4j events into one-line XML EVENT records tagged with the local host, and writes a
 * config EVENT as the header. configure must be called once with the shared properties before any
 * instance builds a header, because getHeader reads the size and age limits from them.
 * setOutputType, setFileName and setClassName fill per-instance values that format and getHeader
 * copy into attributes; any left unset appear as the text "null".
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

public class LogServerXML extends Layout {

	private static final int DEFAULT_SIZE = 128;
	/**
	 * Set once in the static block from InetAddress.toString(), which joins the host name and
	 * address with a slash, or to "unknown" when the local host cannot be resolved.
	 */
	private static final String hostName; 
	
	protected String id = null;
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
			// An event with no rendered message yields an empty string, so nothing is written for
			// it.
			if (data == null) return "";
			String fulldate = Util.jspformat(new Date());
			final StringBuffer buff = new StringBuffer();
			buff.append("<EVENT type=\"log\" id =\"").append(id).append("\" appname=\"orderpoint\" servername=\"")
							.append(hostName).append("\">");
			// The formatted date is split on "~"; the first piece becomes DATE and the second
			// TIME, and a missing piece just drops its element.
			StringTokenizer dttoken = new StringTokenizer(fulldate, "~");
			if (dttoken.hasMoreTokens()) buff.append("<DATE>").append(dttoken.nextToken()).append("</DATE>");
			if (dttoken.hasMoreTokens()) buff.append("<TIME>").append(dttoken.nextToken()).append("</TIME>");
			buff.append("<![CDATA[<data>").append(Util.cdataText(data)).append("</data>]]> ");
			buff.append("</EVENT>").append(LINE_SEP);
			return buff.toString();
		} catch (NullPointerException npe) {
			return "";
		}
	}
	
	public void setOutputType(String output) {
		this.id = output;
	}
	
	public String getOutputType() {
		return this.id;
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
	
	public String getHeader() {
		StringBuffer stderr =  new StringBuffer();
		stderr.append("<EVENT classname=\"").append(className).append("\" type=\"config\" id=\"")
						.append(id).append("\" appname=\"orderpoint\" servername=\"").append(hostName).append("\">");
		stderr.append("<FILENAME>").append(fileName).append("</FILENAME>");
		String fulldate = Util.jspformat(new Date());
		StringTokenizer dttoken = new StringTokenizer(fulldate, "~");
		if (dttoken.hasMoreTokens()) stderr.append("<DATE>").append(dttoken.nextToken()).append("</DATE> ");
			if (dttoken.hasMoreTokens()) stderr.append("<TIME>").append(dttoken.nextToken()).append ("</TIME> ");
			stderr.append("<MAXSIZE>").append(properties.get("STDERR.LOG.MAXSIZE")).append("</MAXSIZE>");
			stderr.append("<MAXAGE>").append(properties.get("STDERR.LOG.MAXAGE")).append("</MAXAGE>");
			stderr.append("</EVENT>").append(org.apache.log4j.Layout.LINE_SEP);
			return stderr.toString();
	}
	
	public void activateOptions() {}

	public boolean ignoresThrowable() {
	    return false;
	}
}
