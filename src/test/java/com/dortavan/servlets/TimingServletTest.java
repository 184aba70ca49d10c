/*
 * Runs TimingServletExample's Jetty server on a free port for the whole class and tests
 * TimingServlet through real HTTP requests. A request must reach the delegate and leave exactly
 * one XML timing event in target/timing.log. Requests from one session past a limit get an empty
 * answer until the reset period passes. configure must reject a factory class of the wrong type
 * and a missing logging rate.
 */
package com.dortavan.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.example.TimingServletExample;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * TimingServlet served by Jetty through the README's example.
 */
public class TimingServletTest {

	private static Server server;
	private static int port;
	private static final File TIMING_LOG = new File("target/timing.log");

	@BeforeAll
	public static void startServer() throws Exception {
		// Deleting the log first means the tests see only events written in this run.
		TIMING_LOG.delete();
		// Port 0 makes Jetty pick a free port, which is read back from the first connector.
		server = TimingServletExample.start(0);
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterAll
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Sends a GET and returns the answer; the session cookie goes out when given and comes back
	 * in cookie[0].
	 */
	private static String get(String path, String[] cookie) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// cookie is a one-element array, so the session cookie can be passed in and handed back; a
		// first call sends none.
		if (cookie[0] != null) {
			connection.setRequestProperty("Cookie", cookie[0]);
		}
		try (InputStream in = connection.getInputStream()) {
			String setCookie = connection.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Keeps only the name=value part before the first semicolon, dropping attributes
				// such as Path; that part is what a Cookie header carries.
				cookie[0] = setCookie.substring(0, setCookie.indexOf(';'));
			}
			return new String(in.readAllBytes()).trim();
		}
	}

	/**
	 * Polls the log up to 100 times at 50 ms intervals, about five seconds, for the first line
	 * containing marker, since events may be written after the answer. Returns an empty string if
	 * none appears.
	 */
	private static String timingEvent(String marker) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (TIMING_LOG.exists()) {
				for (String line : Files.readAllLines(TIMING_LOG.toPath())) {
					if (line.contains(marker)) {
						return line;
					}
				}
			}
			Thread.sleep(50);
		}
		return "";
	}

	@Test
	public void aRequestReachesTheDelegateAndLeavesATimingEvent() throws Exception {
		String[] cookie = new String[1];
		String answer = get("/shop/cart?order=first-request", cookie);
		assertTrue(answer.startsWith("Welcome to the shop, session "), answer);
		// The session id is the last word of the delegate's answer.
		String sessionId = answer.substring(answer.lastIndexOf(' ') + 1);
		// The event carries the query string, Base64-encoded after a fixed prefix, so this marker
		// matches only this request's line.
		String params = "I1Aj" + Base64.getEncoder().encodeToString("&order=first-request".getBytes());
		String event = timingEvent(params);
		assertTrue(event.startsWith("<EVENT type = \"log\" id = \"jsptiming\" appname = \"shop\" branchname = \"main\""), event);
		assertTrue(event.contains("<PAGE name = \"/shop/cart\" begin = \"false\">"), event);
		assertTrue(event.matches(".*<TIMINGTOKEN>\\d+</TIMINGTOKEN><CREATIONTIMEMILLIS>\\d+</CREATIONTIMEMILLIS>.*"), event);
		assertTrue(event.contains("<REQUESTTYPE>2</REQUESTTYPE>"), event);
		assertTrue(event.matches(".*<ELAPSED>\\d+</ELAPSED>.*"), event);
		assertTrue(event.contains("<USERINFO sessionid = \"" + sessionId + "\"><IP>127.0.0.1</IP>"), event);
		// Exactly one line holds the marker, so the request was logged once.
		assertEquals(1, Files.readAllLines(TIMING_LOG.toPath()).stream().filter(line -> line.contains(params)).count());
	}

	@Test
	public void rapidRequestsFromOneSessionGetAnEmptyAnswerUntilAPause() throws Exception {
		String[] cookie = new String[1];
		get("/shop/rapid", cookie);
		// Each request of the session counts once it has a session; the 101st within the reset
		// period is refused without calling the delegate.
		for (int i = 1; i <= 100; i++) {
			assertTrue(get("/shop/rapid", cookie).startsWith("Welcome"), "request " + i);
		}
		assertEquals("", get("/shop/rapid", cookie));
		assertEquals("", get("/shop/rapid", cookie));
		// Sleeping 2.1 s lets the reset period pass, after which the delegate answers again.
		Thread.sleep(2100);
		assertTrue(get("/shop/rapid", cookie).startsWith("Welcome"));
	}

	@Test
	public void configureRejectsABadFactoryClassAndAMissingRate() {
		Properties props = new Properties();
		props.setProperty("TimingServlet.PeriodicLoggingRate", "50");
		props.setProperty("TimingServlet.RapidRequestTimeoutPeriod", "2000");
		props.setProperty("TimingServlet.RapidRequestProtection", "true");
		props.setProperty("TimingServlet.FactoryClass", "java.lang.String");
		// String is not a factory type, so configure throws IllegalStateException before anything
		// else is checked.
		assertThrows(IllegalStateException.class, () -> TimingServlet.configure(props));
		props.remove("TimingServlet.FactoryClass");
		props.remove("TimingServlet.PeriodicLoggingRate");
		// With the rate removed, parsing its absent value fails with NumberFormatException.
		assertThrows(NumberFormatException.class, () -> TimingServlet.configure(props));
	}
}
