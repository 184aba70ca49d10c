package com.dortavan.arch.logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.PropertyConfigurator;

/**
 * Test helpers: sends one logger to a file through log4j properties, as a user's set-up would,
 * and builds requests for the timing loggers.
 */
public class LogCapture {

	public static File to(String loggerName, String level) throws IOException {
		File file = File.createTempFile("capture", ".log");
		file.deleteOnExit();
		Properties p = new Properties();
		p.setProperty("log4j.loggerFactory", LoggerFactory.class.getName());
		p.setProperty("log4j.logger." + loggerName, level + ", capture");
		p.setProperty("log4j.additivity." + loggerName, "false");
		p.setProperty("log4j.appender.capture", "org.apache.log4j.FileAppender");
		p.setProperty("log4j.appender.capture.File", file.getPath());
		p.setProperty("log4j.appender.capture.layout", "org.apache.log4j.PatternLayout");
		p.setProperty("log4j.appender.capture.layout.ConversionPattern", "%m");
		PropertyConfigurator.configure(p);
		return file;
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	/**
	 * Waits up to five seconds for the file to hold text, for appenders that write on their own
	 * thread.
	 */
	public static String awaitText(File file, String text) throws Exception {
		for (int i = 0; i < 100 && !(file.exists() && read(file).contains(text)); i++) {
			Thread.sleep(50);
		}
		return file.exists() ? read(file) : "";
	}

	/**
	 * The request with another User-Agent header.
	 */
	public static HttpServletRequest withUserAgent(HttpServletRequest request, String userAgent) {
		return (HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(LogCapture.class.getClassLoader(),
			new Class[] {HttpServletRequest.class}, (proxy, method, args) ->
				"getHeader".equals(method.getName()) ? userAgent : method.invoke(request, args));
	}

	/**
	 * A request with the given attributes and parameters (name, value pairs), User-Agent "JUnit",
	 * remote address 127.0.0.1 and a session "S1" unless sessionId is null.
	 */
	public static HttpServletRequest request(String uri, String remoteUser, String sessionId, java.util.Map attributes, String... params) {
		java.util.Map parameters = new java.util.LinkedHashMap();
		for (int i = 0; i < params.length; i += 2) {
			parameters.put(params[i], params[i + 1]);
		}
		HttpSession session = sessionId == null ? null : (HttpSession) java.lang.reflect.Proxy.newProxyInstance(
			LogCapture.class.getClassLoader(), new Class[] {HttpSession.class},
			(proxy, method, args) -> "getId".equals(method.getName()) ? sessionId : null);
		return (HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(
			LogCapture.class.getClassLoader(), new Class[] {HttpServletRequest.class},
			(proxy, method, args) -> {
				switch (method.getName()) {
				case "getAttribute": return attributes.get(args[0]);
				case "setAttribute": attributes.put(args[0], args[1]); return null;
				case "getParameterNames": return java.util.Collections.enumeration(parameters.keySet());
				case "getParameter": return parameters.get(args[0]);
				case "getSession": return session;
				case "getRemoteAddr": return "127.0.0.1";
				case "getRemoteUser": return remoteUser;
				case "getRequestURI": return uri;
				case "getHeader": return "User-Agent".equals(args[0]) ? "JUnit" : null;
				default: return null;
				}
			});
	}
}
