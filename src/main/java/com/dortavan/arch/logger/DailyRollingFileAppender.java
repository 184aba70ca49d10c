package com.dortavan.arch.logger;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;

import com.dortavan.arch.patterns.helpers.ConsumerCallback;

import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Same queuing scheme as the console appender, but with its own buffer and thread. File writes
 * here do not compete with the other appender classes.
 */
public class DailyRollingFileAppender
	extends org.apache.log4j.DailyRollingFileAppender implements ConsumerCallback {

	private static int           producerBuffSize = 1000;// Capacity of the
	// shared event buffer.
	private static BoundedBuffer logEventStack = new BoundedBuffer(producerBuffSize);
	/**
	 * The name passed here is not used by SharedConsumer.
	 */
	private static SharedConsumer consumer = new SharedConsumer(logEventStack, "DailyRollingFileAppender");
	private static Thread        consumerThread = null;
	private static final Logger    logger;

	static {
		// Started once at class load, and shared by every instance of this class.
		consumerThread = new Thread(consumer);
		consumerThread.setName("SharedConsumer[" + "DailyRollingFileAppender" + "]");
		consumerThread.setPriority(2);
		consumerThread.setDaemon(true);
		consumerThread.start();
		logger = (Logger) Logger.getLogger(com.dortavan.arch.logger.DailyRollingFileAppender.class);
	}

	public DailyRollingFileAppender() {
		super();
	}

	public DailyRollingFileAppender(Layout layout, String filename, String datePattern) throws IOException
	{
		super(layout, filename, datePattern);
		activateOptions();
	}

	/**
	 * Queues the event for the shared consumer thread. The event is dropped
	 * when the consumer thread is not running or the buffer is full.
	 */
	public void append(LoggingEvent event) {
		try {
			if (consumerThread.isAlive()) {
				// Returns at once. When the 1000-slot buffer is full, the event is dropped rather
				// than blocking the caller.
				logEventStack.offer(new SharedLoggingEvent(event, this), 0);
			}

		} catch (InterruptedException ie) {
			logger.error("RollingFileAppender Producer thread interrupted", ie);
		}
	}

	/**
	 * Called by the shared consumer thread to write the queued event.
	 */
	public void gotNext(Object obj) {

		// Runs on the consumer thread, so the actual file writing happens off the logging caller's
		// thread.
		super.append((LoggingEvent)obj);

	}

	/**
	 * Does nothing; the buffer size is fixed.
	 **/
	public void setProducerBufferSize(int size) {
	}

	public int getProducerBufferSize() {
		return producerBuffSize;
	}

	public void activateOptions() {
		super.activateOptions();
	}

}
