/*
 * Posts the text of a file, or a given string, to a URL as a text/xml request body and returns the
 * server's reply as one string. sendFileToURL reads the file and hands the text to
 * sendStringToURL. That method picks the secure or plain path from the URL prefix, opens and
 * configures the connection, writes the body, then reads the response through getResponse. Errors
 * are logged instead of thrown, so callers get an empty buffer or null. main runs one such request
 * against a local endpoint.
 */
package com.dortavan.arch.utility;

import com.dortavan.arch.logger.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class TestURLConnection
{
	private static final Logger logger = (Logger) Logger.getLogger(TestURLConnection.class.getName());

	/**
	 * If the file cannot be read, an empty or partial body is still posted, because
	 * getFileContents returns whatever it collected.
	 */
	public static StringBuffer sendFileToURL(String filename, String uri)
	{
		// get xml file
		StringBuffer request = getFileContents(filename);

		return sendStringToURL(request.toString(), uri);
	}

	/**
	 * Joins the lines with no separator, since readLine drops line ends: the lines "<a>" and
	 * "</a>" give "<a></a>". Failures are logged and the text read so far is returned, never null.
	 */
	private static StringBuffer getFileContents(String filename)
	{
		StringBuffer request = new StringBuffer("");

		try
		{
			// read xml file line by line
			BufferedReader in = new BufferedReader( new FileReader(filename) );

			String s;
			while ( (s = in.readLine()) != null )
			{
				request.append(s);
			}
			in.close();
		}
		catch (FileNotFoundException FNFE)
		{
			logger.error("getFileContents FileNotFoundException " + FNFE);
		}
		catch ( IOException IOE )
		{
			logger.error("getFileContents IOException " + IOE);
		}
		catch ( Throwable T )
		{
			logger.error("getFileContents Throwable " + T);
		}

		return request;
	}

	/**
	 * Returns null when building, opening or using the connection throws MalformedURLException or
	 * IOException; otherwise returns the reply text. println adds a line separator after the body.
	 */
	public static StringBuffer sendStringToURL(String string, String uri)
	{
		logger.debug("TestURLConnection sendStringToURL(" + string + ", " + uri + ") Begin");

		StringBuffer response = null;
		StringBuffer request = new StringBuffer(string);
		try
		{
			OutputStream outputStream = null;
			PrintWriter out = null;
			InputStream inputStream = null;

			boolean isSSL = isProtocolSecured(uri);

			Object connection = getConnection(isSSL, uri);
			// The output stream must be taken and written before getInputStream, because asking
			// for the input stream sends the request and waits for the reply.
			outputStream = getOutputStream(isSSL, connection);

			// write out the xml request string to the URL
			out = new PrintWriter(outputStream);
			out.println(request);
			// Pushes the PrintWriter's buffered text into the connection before the response is
			// requested; without it the body may not be sent.
			out.flush();

			inputStream = getInputStream(isSSL, connection);

			// read response line by line
			response = getResponse(inputStream);

			out.close();
		}
		catch (MalformedURLException MUE)
		{
			logger.error("sendFileToURL MalformedURLException " + MUE);
		}
		catch (IOException IOE)
		{
			logger.error("sendFileToURL IOException " + IOE);
		}

		logger.debug("TestURLConnection sendStringToURL End");

		return response;
	}

	private static boolean isProtocolSecured(String uri)
	{
		boolean isSSL = false;
		if (uri.startsWith("https"))
		{
			isSSL = true;
		}

		logger.debug("TestURLConnection isProtocolSecured isSSL=" + isSSL);

		return isSSL;
	}

	private static Object getConnection(boolean isSSL, String uri) throws MalformedURLException, IOException
	{
		logger.debug("TestURLConnection getConnection(" + isSSL + ", " + uri + ") Begin");

		URLConnection connection = null;
		URL url = null;

		if (isSSL)
		{
			// The JDK's own https handler and SSL provider serve the connection.
			url = new URL(uri);

			connection = (HttpsURLConnection) url.openConnection();
		}
		else
		{
			url = new URL(uri);
			connection = (HttpURLConnection) url.openConnection();
		}

		// These settings must come before getOutputStream opens the connection. setDoOutput(true)
		// allows a body to be written, and HttpURLConnection then sends the request as POST.
		connection.setRequestProperty("Content-Type","text/xml; charset=\"UTF-8\"");
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);

		logger.debug("TestURLConnection getConnection End");

		return connection;
	}

	/**
	 * Casts the Object back according to isSSL, so the flag must come from the same uri that built
	 * the connection.
	 */
	private static OutputStream getOutputStream(boolean isSSL, Object connection) throws IOException
	{
		logger.debug("TestURLConnection getOutputStream(" + isSSL + ", " + connection.getClass().getName() + ") Begin");

		OutputStream outputStream = null;
		if (isSSL)
		{
			outputStream = ((HttpsURLConnection)connection).getOutputStream();
		}
		else
		{
			outputStream = ((HttpURLConnection)connection).getOutputStream();
		}

		logger.debug("TestURLConnection getOutputStream End");

		return outputStream;
	}

	private static InputStream getInputStream(boolean isSSL, Object connection) throws IOException
	{
		logger.debug("TestURLConnection getInputStream(" + isSSL + ", " + connection.getClass().getName() + ") Begin");

		InputStream inputStream = null;
		if (isSSL)
		{
			inputStream = ((HttpsURLConnection)connection).getInputStream();
		}
		else
		{
			inputStream = ((HttpURLConnection)connection).getInputStream();
		}

		logger.debug("TestURLConnection getInputStream End");

		return inputStream;
	}

	/**
	 * Joins the reply lines without separators. Read errors are logged, and the partial text is
	 * returned.
	 */
	private static StringBuffer getResponse(InputStream inputStream)
	{
		logger.debug("TestURLConnection getResponse(InputStream) Begin");

		StringBuffer response = new StringBuffer("");

		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

			String s;
			while ( (s = in.readLine()) != null )
			{
				response.append(s);
			}
			in.close();
		}
		catch ( FileNotFoundException FNFE )
		{
			logger.error("getResponse FileNotFoundException " + FNFE);
		}
		catch ( IOException IOE )
		{
			logger.error("getResponse IOException " + IOE);
		}
		catch ( Throwable T )
		{
			logger.error("getResponse Throwable " + T);
		}

		logger.debug("TestURLConnection getResponse End");

		return response;
	}

	public static void main(String[] args) throws Exception
	{
		String file = "D:\\apps\\storefront\\PunchOutSetupRequestCreate.xml";
		String uri = "http://localhost/NASApp/storefront/punchout/punchout.jsp";

		// response is null if the request failed, and that null is what gets logged.
		StringBuffer response = sendFileToURL(file, uri);

		logger.debug(response);
	}
}
