package com.dortavan.arch.logger;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;

import com.dortavan.arch.patterns.helpers.ConsumerCallback;

import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Size-based rolling file appender that queues events for its own shared consumer thread. Callers
 * never block on file output.
 */
public class RollingFileAppender
	extends org.apache.log4j.RollingFileAppender implements ConsumerCallback {

	private static int           producerBuffSize = 1000;// Capacity of the
	// shared event buffer.
	private static BoundedBuffer logEventStack = new BoundedBuffer(producerBuffSize);
	private static SharedConsumer consumer = new SharedConsumer(logEventStack, "RollingFileAppender");
	private static Thread        consumerThread = null;
	private static final Logger    logger;

	static {
		// Started once at class load, and shared by every instance of this class.
		consumerThread = new Thread(consumer);
		consumerThread.setName("SharedConsumer[" + "RollingFileAppender" + "]");
		consumerThread.setPriority(2);
		consumerThread.setDaemon(true);
		consumerThread.start();
		logger = (Logger) Logger.getLogger(com.dortavan.arch.logger.RollingFileAppender.class);
	}

	public RollingFileAppender() {
		super();
	}

	public RollingFileAppender(Layout layout, String filename, boolean append)
		throws IOException {
		super(layout, filename, append);
	}

	public RollingFileAppender(Layout layout, String filename)
		throws IOException {
		super(layout, filename);
	}

	/**
	 * Queues the event for the shared consumer thread. The event is dropped
	 * when the consumer thread is not running or the buffer is full.
	 */
	public void append(LoggingEvent event) {
		try {
			if (consumerThread.isAlive()) {
				// Returns at once. When the 1000-slot buffer is full, the event is dropped and the
				// caller never blocks.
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

		// Runs on the consumer thread, and the parent appender does the actual write and rolling.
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
