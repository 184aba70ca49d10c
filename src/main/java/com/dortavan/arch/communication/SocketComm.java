package com.dortavan.arch.communication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 *
 * SocketComm class
 *
 * This class abstracts the details of handling the 
 * Server Socket, Client Socket, Reader and Writer tasks.
 * These are needed in communications across network sockets.
 *
 *
 */

public class SocketComm {
	/**
	 * createClientSocket method (port, hostName)
	 *
	 * This method creates a client socket.
	 *
	 *
	 */
	 public Socket createClientSocket(int port, String hostName) {
	 	// On an unknown host or an I/O failure nothing is printed, and the client socket from any
	 	// earlier call is returned, or null if there was none.
	 	try {
	 	  InetAddress addr = InetAddress.getByName(hostName);
	      _clientSock = new Socket(addr, port);
		}
		catch (UnknownHostException e) {
		}
		catch (IOException ioe) {
		}
		// The same socket is used later by readDataFromSocket and printDataToSocket.
		return _clientSock;
	 }

	/**
	 * createClientSocket method (port, ipAddress)
	 *
	 * This method creates a client socket.
	 *
	 *
	 */
	 public Socket createClientSocket(int port, InetAddress ipAddr) {
	 	// On failure the message is printed and the earlier client socket, or null, is returned.
	 	try {
	      _clientSock = new Socket(ipAddr, port);
		}
		catch (SecurityException e) {
		  System.out.println(e.getMessage());
		}
		catch (Exception e) {
		  System.out.println(e.getMessage());
		}
		return _clientSock;
	 }

	/**
	 * createServerSocket method (port, maxQueLength, hostName)
	 *
	 * Creates server Socket which is ready to accept connection requests.
	 * Prints the error if the socket can't be created or is already in use.
	 *
	 *
	 */
	 public ServerSocket createServerSocket(int port, int maxQueLength, String hostName) {
	 	// maxQueLength is the backlog of pending connections; a value of zero or less makes
	 	// ServerSocket use its default.
	 	try {
	 	  InetAddress addr = InetAddress.getByName(hostName);
	      _servSock = new ServerSocket(port, maxQueLength, addr);
		}
	    catch ( BindException b) {
		  System.out.println(b.getMessage());
		}
		catch (Exception e) {
		  System.out.println(e.getMessage());
		}
      	// On failure this returns the server socket from an earlier call, or null if there was
      	// none.
      	return _servSock;
	 }

	/**
	 * createServerSocket method (port, maxQueLength, ipAddress)
	 *
	 * Creates server Socket which is ready to accept connection requests.
	 * Prints the error if the socket can't be created or is already in use.
	 *
	 *
	 */
	 public ServerSocket createServerSocket(int port, int maxQueLength, InetAddress ipAddr) {
	 	try {
	      _servSock = new ServerSocket(port, maxQueLength, ipAddr);
		}
	    catch ( BindException b) {
		  System.out.println(b.getMessage());
		}
		catch (Exception e) {
		  System.out.println(e.getMessage());
		}
      	return _servSock;
	 }

	/**
	 * readDataFromSocket method ()
	 *
	 * Reads a line of Data from the InputStream.
	 * Returns null if an error occurs.
	 *
	 *
	 */
	 public String readDataFromSocket() {
	 	String str = null;
		try {
			// The reader is created once, on the first read, from whichever client socket is set
			// at that moment. Replacing the socket later does not replace the reader.
			if (_rdr == null) {
				// With no client socket the NullPointerException is caught and null is returned.
				_rdr  = new BufferedReader(new InputStreamReader(_clientSock.getInputStream()));
			}
			// readLine also returns null at end of stream, so a null result can mean end of stream
			// or an error.
			str = _rdr.readLine();
	    }
		catch (Exception e) {
		  System.out.println(e.getMessage());
		}
		return str;
	 }

	/**
	 * printDataToSocket method ()
	 *
	 * Writes data to the printwriter stream.
	 * Returns false if an error occurs.
	 *
	 *
	 */
	 public boolean printDataToSocket(String data) {
	 	boolean rtn = true;
		try {
			if (_wrtr == null) {
				// Auto-flush sends each line as soon as println runs. PrintWriter reports write
				// errors through checkError and does not throw, so false comes mainly from failing
				// to create the writer.
				_wrtr = new PrintWriter(_clientSock.getOutputStream(), true);
			}
			_wrtr.println(data);
	    }
		catch (Exception e) {
		    rtn = false;
		    System.out.println(e.getMessage());
		}
		return rtn;
	 }

	/**
	 * getClientSocket method ()
	 *
	 * Returns the client socket.
	 *
	 */
	 public Socket getClientSocket() {
	 	return _clientSock;
	 }

	/**
	 * getServerSocket method ()
	 *
	 * returns the server socket.
	 *
	 *
	 */
	 public ServerSocket getServerSocket() {
	 	return _servSock;
	 }

	/**
	 * close method ()
	 *
	 * closes the writer, the reader and both client and server sockets if they are open.
	 *
	 *
	 */
	 public void close() {
	 	try {
			// Resources are closed in the order writer, reader, client socket, server socket. If
			// one close throws IOException, the later ones are skipped. The fields keep their
			// references after closing.
			if (_wrtr != null) {
				_wrtr.close();
		    }
			if (_rdr != null) {
				_rdr.close();
			}
			if (_clientSock != null) {
				_clientSock.close();
		    }
			if (_servSock != null) {
	       		_servSock.close();
	      	}
		}
		catch (IOException ioe) {
		}
	 }

	  ServerSocket _servSock = null;
	  Socket _clientSock = null;
	  PrintWriter _wrtr = null;
	  BufferedReader _rdr = null;
}
