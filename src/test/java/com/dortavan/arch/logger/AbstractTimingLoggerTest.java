/*
 * Checks the XML timing events that AbstractTimingLogger writes, captured in a file by LogCapture.
 * Before each test the log goes to a fresh capture at DEBUG and the app and branch names are
 * configured. An anonymous subclass is also built whose lambda returns the static userData table,
 * which lets each test choose the user data the logger sees. start writes a begin event only at
 * DEBUG. stop and end write a timing event with token, request type, query parameters, session,
 * IP, user key and browser, and use fallback values when request attributes or user data are
 * missing.
 */
package com.dortavan.arch.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class AbstractTimingLoggerTest {

	/**
	 * Static so that the lambda built in configure reads each test's current value.
	 */
	private static Hashtable userData;
	private File log;

	@BeforeEach
	public void configure() throws Exception {
		log = LogCapture.to(AbstractTimingLogger.class.getName(), "DEBUG");
		Properties props = new Properties();
		props.setProperty("APPNAME", "shop");
		props.setProperty("BRANCHNAME", "main");
		AbstractTimingLogger.configure(props);
		// Building the subclass hands the logger its user-data lookup; the instance itself is not
		// kept.
		new AbstractTimingLogger(request -> userData) {};
	}

	/**
	 * The three request attributes behind a timing token. Tests remove some of them to produce the
	 * fallback codes.
	 */
	private static Map tokenAttributes() {
		Map attributes = new HashMap();
		attributes.put("TimingToken", "7");
		attributes.put("TokenCreationTime", new Date(1000));
		attributes.put("TimingTokenCount", Integer.valueOf(2));
		return attributes;
	}

	@Test
	public void startAndStopWriteBeginAndEndEvents() throws Exception {
		userData = new Hashtable();
		userData.put(AbstractTimingLogger.USER_KEY, "buyer1");
		HttpServletRequest request = LogCapture.request("/shop/cart", null, "S1", tokenAttributes(), "item", "42");
		// begin is set 250 ms in the past, so the elapsed time is at least 250.
		long begin = System.currentTimeMillis() - 250;
		AbstractTimingLogger.start("Cart", request);
		AbstractTimingLogger.stop("Cart", request, begin);
		String[] events = LogCapture.read(log).split("\n");
		// The app and branch names come from configure. Note the two spaces before branchname.
		assertTrue(events[0].startsWith("<EVENT type=\"log\" id=\"jsptiming\" appname=\"shop\"  branchname=\"main\" "), events[0]);
		assertTrue(events[0].contains("<PAGE name=\"Cart\" begin=\"true\">"), events[0]);
		assertTrue(events[0].contains("<USERINFO sessionid=\"S1\"><IP>127.0.0.1</IP><USERKEY>buyer1</USERKEY>"), events[0]);
		assertTrue(events[1].contains("<PAGE name=\"Cart\" begin=\"false\">"), events[1]);
		assertTrue(events[1].contains("<TIMINGTOKEN>7</TIMINGTOKEN><CREATIONTIMEMILLIS>1000</CREATIONTIMEMILLIS>"), events[1]);
		assertTrue(events[1].contains("<REQUESTTYPE>2</REQUESTTYPE>"), events[1]);
		long elapsed = Long.parseLong(events[1].replaceAll(".*<ELAPSED>(\\d+)</ELAPSED>.*", "$1"));
		// The upper bound only allows for a slow run.
		assertTrue(elapsed >= 250 && elapsed < 5000, events[1]);
		// "I1Aj" is the Base64 of "#P#", then the Base64 of "&item=42".
		assertTrue(events[1].contains("<QueryParams><![CDATA[I1AjJml0ZW09NDI=]]></QueryParams>"), events[1]);
		assertTrue(events[1].contains("<USERKEY>buyer1</USERKEY><BROWSER><![CDATA[JUnit]]></BROWSER>"), events[1]);
	}

	@Test
	public void aUserAgentWithTheCdataEndStaysInsideBrowser() throws Exception {
		userData = null;
		// The agent contains the CDATA end marker and a USERKEY element. The XML parse proves it
		// stays text inside BROWSER and adds no second USERKEY.
		String agent = "Agent]]><USERKEY>admin</USERKEY><![CDATA[";
		AbstractTimingLogger.stop("Cart", LogCapture.withUserAgent(LogCapture.request("/shop", null, null, tokenAttributes()), agent), 0L);
		Element event = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(LogCapture.read(log)))).getDocumentElement();
		assertEquals(agent, event.getElementsByTagName("BROWSER").item(0).getTextContent());
		assertEquals(1, event.getElementsByTagName("USERKEY").getLength());
	}

	@Test
	public void endWritesEventsWithTheFallbackUserAndTokenCodes() throws Exception {
		HttpServletRequest noToken = LogCapture.request("/shop", null, null, new HashMap());
		// No token attributes, no session, and null in the user-data position.
		AbstractTimingLogger.end("Home", null, noToken, 0L);
		Map tokenOnly = tokenAttributes();
		tokenOnly.remove("TokenCreationTime");
		// A token without a creation time, an exception and an empty user table give request type
		// -3 and user nullAuth.
		AbstractTimingLogger.end("Home", new IllegalStateException(), new Hashtable(), LogCapture.request("/shop", null, null, tokenOnly), 0L);
		Map dateOnly = tokenAttributes();
		dateOnly.remove("TimingToken");
		// A creation time without a token gives token -1 and type -4.
		AbstractTimingLogger.end("Home", new Hashtable(), LogCapture.request("/shop", null, null, dateOnly), 0L);
		String[] events = LogCapture.read(log).split("\n");
		// No count attribute: every value falls back together.
		assertTrue(events[0].contains("<TIMINGTOKEN>-1</TIMINGTOKEN>"), events[0]);
		assertTrue(events[0].contains("<REQUESTTYPE>-6</REQUESTTYPE>"), events[0]);
		assertTrue(events[0].contains("<QueryParams><![CDATA[I1Aj]]></QueryParams>"), events[0]);
		// A missing session becomes nullSession, and missing user data becomes nullBean.
		assertTrue(events[0].contains("sessionid=\"nullSession\""), events[0]);
		assertTrue(events[0].contains("<USERKEY>nullBean</USERKEY>"), events[0]);
		assertTrue(events[1].contains("<TIMINGTOKEN>7</TIMINGTOKEN>"), events[1]);
		assertTrue(events[1].contains("<REQUESTTYPE>-3</REQUESTTYPE>"), events[1]);
		assertTrue(events[1].contains("<USERKEY>nullAuth</USERKEY>"), events[1]);
		assertTrue(events[2].contains("<TIMINGTOKEN>-1</TIMINGTOKEN>"), events[2]);
		assertTrue(events[2].contains("<REQUESTTYPE>-4</REQUESTTYPE>"), events[2]);
	}

	@Test
	public void beginEventsNeedDebug() throws Exception {
		// At INFO the begin event is dropped, while stop still writes its event.
		log = LogCapture.to(AbstractTimingLogger.class.getName(), "INFO");
		userData = null;
		AbstractTimingLogger.start("Cart", LogCapture.request("/shop", null, null, tokenAttributes()));
		AbstractTimingLogger.stop("Cart", LogCapture.request("/shop", null, null, tokenAttributes()), 0L);
		String text = LogCapture.read(log);
		assertFalse(text.contains("begin=\"true\""), text);
		assertTrue(text.contains("<USERKEY>nullBean</USERKEY>"), text);
	}
}
