/*
 * Posts lines through URLComm to a local HTTP server and reads the answer back one line at a time.
 * The handler joins the received lines with | and answers with two lines, so the test shows that
 * the printed lines arrive as separate lines and that readDataFromURL gives null after the last
 * one.
 */
package com.dortavan.arch.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

public class URLCommTest {

	@Test
	public void linesArePostedAndTheAnswerIsRead() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/servlet", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			byte[] answer = ("got " + new String(body).trim().replace("\n", "|") + "\nbye\n").getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try {
			URLComm comm = new URLComm();
			assertTrue(comm.createURLConnection("http://127.0.0.1:" + server.getAddress().getPort() + "/servlet"));
			// Both lines reach the server in the one request body that is answered below.
			assertTrue(comm.printDataToURL("first line"));
			assertTrue(comm.printDataToURL("second line"));
			assertEquals("got first line|second line", comm.readDataFromURL());
			assertEquals("bye", comm.readDataFromURL());
			assertNull(comm.readDataFromURL());
			comm.close();
			// Text that is not a URL makes createURLConnection return false rather than throw.
			assertFalse(new URLComm().createURLConnection("not a url"));
		} finally {
			server.stop(0);
		}
	}
}
