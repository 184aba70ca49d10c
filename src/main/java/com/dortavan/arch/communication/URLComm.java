/*
 * Sends and reads text lines over one URLConnection: createURLConnection must open it first.
 * printDataToURL then enables output and builds an autoflushing writer, and readDataFromURL wraps
 * the input and returns one line per call. Both streams are created lazily, cached in fields and
 * reused until close.
 */
package com.dortavan.arch.communication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public class URLComm {

	URLConnection _myUrlCon = null;
	BufferedReader _fromServlet = null;
 	PrintWriter _toServlet = null;

     public boolean createURLConnection(String url) {
	   boolean rtn = true;
		 URL myURL = null;
		 try {
	       myURL = new URL(url);
		   _myUrlCon = myURL.openConnection();						
		 }
		 catch (Exception e) {
		   System.out.println(e);
		   rtn = false;
		 }
		 return rtn;
	 }

	 public boolean printDataToURL(String datatoServlet) {
	   boolean rtn = true;
		 try {
		   if (_toServlet == null) {
             // Output must be enabled before the connection is made, so the first write has to
             // come before the first read; otherwise setDoOutput throws and false is returned.
             _myUrlCon.setDoOutput(true);
		     _toServlet = new PrintWriter(_myUrlCon.getOutputStream(), true);
		   }
		   _toServlet.println(datatoServlet);
		 }
		 catch (Exception e) {
		   rtn = false;
		 }
		 return rtn;
	 }

	 /**
	 * readDataFromURL method ()
	 *
	 * Reads a line of Data from the InputStream.
	 * Returns null if an error occurs.
	 *
	 *
	 */
	 public String readDataFromURL() {
	 	String servletReply = null;
		try {
			if (_fromServlet == null) {
				_fromServlet  = new BufferedReader(new InputStreamReader(_myUrlCon.getInputStream()));
			}
			servletReply = _fromServlet.readLine();
	    }
		catch (Exception e) {

		}
		return servletReply;
	 }


  	public void close() {
	 	try {
			if (_toServlet != null) {
				_toServlet.close();
		    }
			if (_fromServlet != null) {
				_fromServlet.close();
			}
		}
		catch (IOException ioe) {
		}
	}
	

}
