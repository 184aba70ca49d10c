/*
 * Checks the two XML layouts by formatting log4j events built in memory. TimingXML passes the
 * message text through unchanged, and a null message gives an empty string. Its header is a config
 * event built from the file and class names set on the layout and from the size and age given to
 * configure. LogServerXML wraps the message in a data element inside CDATA, in a log event whose
 * id is the output type.
 */
package com.dortavan.arch.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.logger.layout.LogServerXML;
import com.dortavan.arch.logger.layout.TimingXML;

import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

public class LayoutsTest {

	/**
	 * The throwable is null, so formatting covers only the message.
	 */
	private static LoggingEvent event(Object message) {
		return new LoggingEvent("test", Logger.getLogger("test.layouts"), Level.INFO, message, null);
	}

	@Test
	public void timingXmlPassesTheMessageAndWritesItsConfigHeader() {
		Properties props = new Properties();
		props.setProperty("JSP.LOG.MAXSIZE", "10MB");
		props.setProperty("JSP.LOG.MAXAGE", "7");
		TimingXML.configure(props);
		TimingXML layout = new TimingXML();
		layout.setFileName("jsp.log");
		layout.setClassName("Timing");
		// The message keeps its own newline, and the layout adds none.
		assertEquals("<EVENT/>\n", layout.format(event("<EVENT/>\n")));
		assertEquals("", layout.format(event(null)));
		assertEquals("42", layout.format(event(Integer.valueOf(42))));
		String header = layout.getHeader();
		assertTrue(header.startsWith("<EVENT classname=\"Timing\" type=\"config\" id=\"jsptiming\""), header);
		assertTrue(header.contains("<FILENAME>jsp.log</FILENAME>"), header);
		// The date is two digits, two digits and a four-digit year; the time is in 12-hour form
		// with AM or PM.
		assertTrue(header.matches("(?s).*<DATE>\\d\\d/\\d\\d/\\d{4}</DATE><TIME>\\d\\d:\\d\\d:\\d\\d [AP]M</TIME>.*"), header);
		assertTrue(header.contains("<MAXSIZE>10MB</MAXSIZE><MAXAGE>7</MAXAGE></EVENT>"), header);
	}

	@Test
	public void logServerXmlWrapsAMessageInItsEvent() {
		LogServerXML layout = new LogServerXML();
		layout.setOutputType("stderr");
		String line = layout.format(event("disk full"));
		assertTrue(line.startsWith("<EVENT type=\"log\" id =\"stderr\" appname=\"orderpoint\""), line);
		assertTrue(line.matches("(?s).*<DATE>\\d\\d/\\d\\d/\\d{4}</DATE><TIME>\\d\\d:\\d\\d:\\d\\d [AP]M</TIME>.*"), line);
		assertTrue(line.contains("<![CDATA[<data>disk full</data>]]> </EVENT>"), line);
		assertTrue(layout.format(event(Integer.valueOf(42))).contains("<![CDATA[<data>42</data>]]> </EVENT>"));
		line = layout.format(event("a]]><EVENT/>"));
		// A "]]>" in the message is split across two CDATA sections, so the event stays well
		// formed and the text is unchanged.
		assertTrue(line.contains("<![CDATA[<data>a]]]]><![CDATA[><EVENT/></data>]]> </EVENT>"), line);
		assertEquals("", layout.format(event(null)));
	}
}
