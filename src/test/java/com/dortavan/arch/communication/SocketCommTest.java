/*
 * Exercises SocketComm over loopback: one instance listens, a thread echoes a line back in upper
 * case, and another instance connects, sends a line and reads the reply. The second test covers
 * the failures: a port already bound gives null, an instance that already holds a server socket
 * hands that one back on a later call, and connecting to a closed port or to an unresolvable host,
 * or reading with no connection, gives null.
 */
package com.dortavan.arch.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

public class SocketCommTest {

	@Test
	public void aLineGoesOutAndALineComesBack() throws Exception {
		SocketComm server = new SocketComm();
		// Port 0 lets the system pick a free port, which the client reads back through
		// getLocalPort.
		ServerSocket listening = server.createServerSocket(0, 5, "127.0.0.1");
		assertNotNull(listening);
		Thread echo = new Thread(() -> {
			try (Socket socket = listening.accept()) {
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				new PrintWriter(socket.getOutputStream(), true).println(line.toUpperCase());
			} catch (Exception e) {
			}
		});
		echo.start();
		SocketComm client = new SocketComm();
		assertNotNull(client.createClientSocket(listening.getLocalPort(), "127.0.0.1"));
		assertTrue(client.printDataToSocket("hello"));
		assertEquals("HELLO", client.readDataFromSocket());
		client.close();
		// Joining waits for the echo thread to finish with its socket before the server side is
		// closed.
		echo.join();
		server.close();
		// Closing the SocketComm also closes its server socket.
		assertTrue(listening.isClosed());
	}

	@Test
	public void aTakenPortOrAClosedOneAnswersWithTheEarlierSocket() throws Exception {
		try (ServerSocket taken = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			int port = taken.getLocalPort();
			assertNull(new SocketComm().createServerSocket(port, 5, "127.0.0.1"));
			SocketComm comm = new SocketComm();
			ServerSocket first = comm.createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
			// The earlier socket comes back even though this port is taken, so the second call
			// opens nothing new.
			assertSame(first, comm.createServerSocket(port, 5, InetAddress.getByName("127.0.0.1")));
			int closedPort = first.getLocalPort();
			comm.close();
			assertNull(new SocketComm().createClientSocket(closedPort, "127.0.0.1"));
			assertNull(new SocketComm().createClientSocket(port, "nohost.invalid"));
			assertNull(new SocketComm().readDataFromSocket());
		}
	}
}
