/*
 * Checks BasicTimingLogger's begin and timing events for an attributes bean that
 * DefaultTimingAttributes builds from a mock request. start writes a begin event, since the
 * capture is at DEBUG, and each stop writes a timing event. Removing the count from the request's
 * attribute map between the two stops changes the second event. This XML puts spaces around "="
 * and falls back to unknownBranch and unknownuser.
 */
package com.dortavan.arch.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class BasicTimingLoggerTest {

	@Test
	public void startWritesABeginEventAndStopATimingEvent() throws Exception {
		File log = LogCapture.to(BasicTimingLogger.class.getName(), "DEBUG");
		Properties props = new Properties();
		props.setProperty("APPNAME", "shop");
		BasicTimingLogger.configure(props);
		Map attributes = new HashMap();
		attributes.put("TimingToken", "12");
		attributes.put("TimingTokenCount", Integer.valueOf(3));
		attributes.put("RequestType", "2");
		// Created 500 ms in the past. start gets the current time, yet the elapsed time is at
		// least 500, so elapsed is measured from this creation time. The upper bound only allows
		// for a slow run.
		attributes.put("TokenCreationTime", new Date(System.currentTimeMillis() - 500));
		ITimingAttributes bean = new DefaultTimingAttributes().getNewInstance(
			LogCapture.request("/shop/page.jsp?x=1", null, "S9", attributes, "x", "1"));
		BasicTimingLogger.start(bean, System.currentTimeMillis());
		BasicTimingLogger.stop(bean);
		attributes.remove("TimingTokenCount");
		BasicTimingLogger.stop(bean);
		String[] events = LogCapture.read(log).split("\n");
		assertEquals(3, events.length);
		assertTrue(events[0].startsWith("<EVENT type = \"log\" id = \"jsptiming\" appname = \"shop\" branchname = \"unknownBranch\""), events[0]);
		assertTrue(events[0].contains("<PAGE name = \"/shop/page.jsp\" begin = \"true\">"), events[0]);
		assertTrue(events[0].contains("<USERKEY>unknownuser</USERKEY>"), events[0]);
		assertTrue(events[1].contains("<PAGE name = \"/shop/page.jsp\" begin = \"false\">"), events[1]);
		assertTrue(events[1].contains("<TIMINGTOKEN>12</TIMINGTOKEN>"), events[1]);
		assertTrue(events[1].contains("<REQUESTTYPE>2</REQUESTTYPE>"), events[1]);
		long elapsed = Long.parseLong(events[1].replaceAll(".*<ELAPSED>(\\d+)</ELAPSED>.*", "$1"));
		assertTrue(elapsed >= 500 && elapsed < 5000, events[1]);
		assertTrue(events[1].contains("<QueryParams><![CDATA[I1AjJng9MQ==]]></QueryParams>"), events[1]);
		assertTrue(events[1].contains("<USERINFO sessionid = \"S9\"><IP>127.0.0.1</IP><USERKEY>unknownuser</USERKEY>"), events[1]);
		// Without the count every value falls back together.
		assertTrue(events[2].contains("<TIMINGTOKEN>-1</TIMINGTOKEN>"), events[2]);
		assertTrue(events[2].contains("<REQUESTTYPE>-6</REQUESTTYPE>"), events[2]);
	}
}
