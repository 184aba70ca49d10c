package com.dortavan.example;

import com.dortavan.arch.logger.BasicTimingLogger;
import com.dortavan.arch.logger.layout.TimingXML;
import com.dortavan.servlets.TimingServlet;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The README's example: what an application's start-up does for TimingServlet, hosted in Jetty.
 * Every request goes through TimingServlet to a delegate that opens a session and answers one
 * line; the timing events go to target/timing.log.
 */
public class TimingServletExample {

	/**
	 * The application's own servlet, called by TimingServlet.
	 */
	public static class ShopServlet extends HttpServlet {
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			response.setContentType("text/plain");
			response.getWriter().println("Welcome to the shop, session " + request.getSession(true).getId());
		}
	}

	public static Server start(int port) throws Exception {
		Properties props = new Properties();
		props.load(TimingServletExample.class.getResourceAsStream("timing.properties"));
		// The timing log's layout writes its header from these properties when log4j opens it.
		TimingXML.configure(props);
		PropertyConfigurator.configure(TimingServletExample.class.getResource("log4j.properties"));
		BasicTimingLogger.configure(props);
		TimingServlet.configure(props);
		TimingServlet.setServlet(new ShopServlet());

		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(TimingServlet.class, "/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0])).join();
	}
}
