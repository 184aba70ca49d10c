/*
 * Starts local JDK HTTP and HTTPS servers whose /punchout context echoes the request body behind
 * an echo: prefix. It then checks that TestURLConnection posts a string, or a file's contents, and
 * returns the answer. The HTTP test also shows that a refused connection yields null. The HTTPS
 * test makes a throwaway key pair with keytool and trusts it through the default SSL socket
 * factory.
 */
package com.dortavan.arch.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

public class TestURLConnectionTest {

	/**
	 * Registers the echo handler and starts the server. Callers bind port 0 and read the real port
	 * from getAddress afterwards.
	 */
	private static void echo(HttpServer server) {
		server.createContext("/punchout", exchange -> {
			byte[] answer = ("echo:" + new String(exchange.getRequestBody().readAllBytes())).getBytes();
			// The exact length is sent, so the client reads a fixed-length body rather than a
			// chunked one.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	@Test
	public void postsOverHttpAndAnUnreachableUrlGivesNull() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo(server);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/punchout";
		try {
			assertEquals("echo:<order/>", TestURLConnection.sendStringToURL("<order/>", url).toString());
			File request = File.createTempFile("request", ".xml");
			Files.write(request.toPath(), "<order>\n<item/>\n</order>\n".getBytes());
			// The file's three lines come back joined with no line breaks, so sendFileToURL drops
			// line ends while reading the file.
			assertEquals("echo:<order><item/></order>", TestURLConnection.sendFileToURL(request.getPath(), url).toString());
		} finally {
			server.stop(0);
		}
		int closed;
		// Binding port 0 and closing the socket yields a port with no listener, so the later post
		// is refused and returns null.
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		assertNull(TestURLConnection.sendStringToURL("<order/>", "http://127.0.0.1:" + closed + "/punchout"));
	}

	@Test
	public void postsOverHttpsToAServerTheTestTrusts() throws Exception {
		File store = new File(Files.createTempDirectory("tls").toFile(), "server.p12");
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
			"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
			"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
			"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store serves as the trust store, so the client accepts the server's self-signed
		// certificate.
		tmf.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		echo(server);
		SSLSocketFactory old = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The process-wide default factory is swapped to one that trusts the server and restored
		// in finally, so HTTPS use elsewhere is not affected.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try {
			String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/punchout";
			assertEquals("echo:<secure/>", TestURLConnection.sendStringToURL("<secure/>", url).toString());
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(old);
			server.stop(0);
		}
	}
}
