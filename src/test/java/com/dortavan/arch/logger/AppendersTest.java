/*
 * Configures each project appender through log4j's PropertyConfigurator and checks its output:
 * console, size-rolling file, daily file and SMTP mail. Appending hands events to a consumer
 * thread, so the tests poll or wait rather than read output at once, and one test checks that
 * those threads are daemons. Each appender gets its own logger with additivity off and a "%p %m%n"
 * layout, so each output line is the level, a space and the message.
 */
package com.dortavan.arch.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.apache.log4j.PropertyConfigurator;
import org.junit.jupiter.api.Test;

/**
 * The queued appenders, set up from log4j properties; each writes on its shared consumer thread,
 * so the tests wait for the output.
 */
public class AppendersTest {

	/**
	 * Builds log4j properties for one logger at INFO with one named appender. log4j.loggerFactory
	 * names the project's LoggerFactory for creating these loggers, and additivity off keeps the
	 * events away from the root appenders.
	 */
	private static Properties appender(String logger, String name, String className) {
		Properties p = new Properties();
		p.setProperty("log4j.loggerFactory", LoggerFactory.class.getName());
		p.setProperty("log4j.logger." + logger, "INFO, " + name);
		p.setProperty("log4j.additivity." + logger, "false");
		p.setProperty("log4j.appender." + name, className);
		p.setProperty("log4j.appender." + name + ".layout", "org.apache.log4j.PatternLayout");
		p.setProperty("log4j.appender." + name + ".layout.ConversionPattern", "%p %m%n");
		return p;
	}

	@Test
	public void theConsumerThreadsLetTheJvmExit() throws Exception {
		// Loading the four classes is enough for their consumer threads to exist, found below by
		// name prefix.
		for (String name : new String[] {"ConsoleAppender", "RollingFileAppender", "DailyRollingFileAppender", "net.SMTPAppender"}) {
			Class.forName("com.dortavan.arch.logger." + name);
		}
		int consumers = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("SharedConsumer[")) {
				consumers++;
				assertTrue(thread.isDaemon(), thread.getName());
			}
		}
		// Four consumer threads, one per class loaded above, each a daemon so that none can keep
		// the JVM running.
		assertEquals(4, consumers);
	}

	@Test
	public void consoleAppenderWritesToSystemOut() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped before configuring, and the finally block restores it even if
		// polling fails.
		System.setOut(new PrintStream(out, true));
		try {
			PropertyConfigurator.configure(appender("test.console", "con", "com.dortavan.arch.logger.ConsoleAppender"));
			Logger.getLogger("test.console").info("to the console");
			// Polls up to 100 times at 50 ms, about five seconds, because the write happens on the
			// consumer thread.
			for (int i = 0; i < 100 && !out.toString().contains("to the console"); i++) {
				Thread.sleep(50);
			}
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("INFO to the console"), out.toString());
	}

	@Test
	public void rollingFileAppenderRollsPastItsSize() throws Exception {
		File dir = Files.createTempDirectory("rolling").toFile();
		File log = new File(dir, "app.log");
		Properties p = appender("test.rolling", "roll", "com.dortavan.arch.logger.RollingFileAppender");
		p.setProperty("log4j.appender.roll.File", log.getPath());
		// The limit is 1 KB with one backup. Each line is about 63 bytes, so 30 lines come to
		// nearly 1.9 KB and the log rolls into app.log.1.
		p.setProperty("log4j.appender.roll.MaxFileSize", "1KB");
		p.setProperty("log4j.appender.roll.MaxBackupIndex", "1");
		PropertyConfigurator.configure(p);
		for (int i = 0; i < 30; i++) {
			Logger.getLogger("test.rolling").info("line " + i + " of a rolling log file that grows past one kilobyte");
		}
		// Waits for the last line, which means all 30 events have been written.
		String last = LogCapture.awaitText(log, "line 29 ");
		assertTrue(last.contains("line 29 "), last);
		File rolled = new File(dir, "app.log.1");
		assertTrue(rolled.exists());
		assertTrue(LogCapture.read(rolled).contains("INFO line "));
		// The current file stays under 1 KB, plus slack for the line that crossed the limit.
		assertTrue(log.length() < 1024 + 100);
	}

	@Test
	public void dailyRollingFileAppenderWritesItsFile() throws Exception {
		File log = File.createTempFile("daily", ".log");
		Properties p = appender("test.daily", "daily", "com.dortavan.arch.logger.DailyRollingFileAppender");
		p.setProperty("log4j.appender.daily.File", log.getPath());
		// The quoted dot is a literal in the date pattern for rolled file names. Only the current
		// file is checked.
		p.setProperty("log4j.appender.daily.DatePattern", "'.'yyyy-MM-dd");
		PropertyConfigurator.configure(p);
		Logger.getLogger("test.daily").warn("a daily event");
		assertTrue(LogCapture.awaitText(log, "WARN a daily event").contains("WARN a daily event"));
	}

	@Test
	public void smtpAppenderMailsAnErrorEvent() throws Exception {
		int port;
		// Binding port 0 picks a free port, which is closed again so the mail server can take it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		GreenMail mailServer = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mailServer.start();
		try {
			Properties p = appender("test.mail", "mail", "com.dortavan.arch.logger.net.SMTPAppender");
			p.setProperty("log4j.appender.mail.SMTPHost", "127.0.0.1");
			p.setProperty("log4j.appender.mail.SMTPPort", String.valueOf(port));
			p.setProperty("log4j.appender.mail.From", "backend@localhost");
			p.setProperty("log4j.appender.mail.To", "ops@localhost");
			p.setProperty("log4j.appender.mail.Subject", "Back end error");
			PropertyConfigurator.configure(p);
			Logger.getLogger("test.mail").info("context before the error");
			// The ERROR event triggers the mail. The body also holds the earlier INFO event, so
			// events logged before the trigger are kept and sent with it.
			Logger.getLogger("test.mail").error("the order service failed");
			// Waits up to ten seconds for one message.
			assertTrue(mailServer.waitForIncomingEmail(10000, 1));
			MimeMessage mail = mailServer.getReceivedMessages()[0];
			assertEquals("Back end error", mail.getSubject());
			String body = GreenMailUtil.getBody(mail);
			assertTrue(body.contains("ERROR the order service failed"), body);
			assertTrue(body.contains("INFO context before the error"), body);
		} finally {
			mailServer.stop();
		}
	}
}
