package com.dortavan.arch.logger;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;

import com.dortavan.arch.patterns.helpers.ConsumerCallback;

import java.io.OutputStreamWriter;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j console appender that only queues each event. The write happens on one background thread
 * that all instances of this class share, so the logging caller never waits on console output.
 */
public class ConsoleAppender
	extends org.apache.log4j.ConsoleAppender implements ConsumerCallback {

	/**
	 * The buffer is built from this value once, at class load, so changing it later has no effect
	 * on capacity.
	 */
	private static int           producerBuffSize = 1000;// Capacity of the
	// shared event buffer.
	private static BoundedBuffer logEventStack = new BoundedBuffer(producerBuffSize);
	private static SharedConsumer consumer = new SharedConsumer(logEventStack, "ConsoleAppender");
	private static Thread        consumerThread = null;
	private static final Logger    logger;

	static {
		// Runs once per class load. Every ConsoleAppender instance feeds this one thread through
		// the same buffer.
		consumerThread = new Thread(consumer);
		consumerThread.setName("SharedConsumer[" + "ConsoleAppender" + "]");
		consumerThread.setPriority(2);
		consumerThread.setDaemon(true);
		consumerThread.start();
		logger = (Logger) Logger.getLogger(com.dortavan.arch.logger.ConsoleAppender.class);
	}

	public ConsoleAppender() {
		super();
	}

	/**
	 * Instantiate a ConsoleAppender writing to System.out.
	 */
	public ConsoleAppender(Layout layout) {
		this(layout, SYSTEM_OUT);
	}

	/**
	 * Instantiate a ConsoleAppender writing to the given target, either
	 * System.out or System.err.
	 **/
	public ConsoleAppender(Layout layout, String target) {
		this.layout = layout;
		if (SYSTEM_OUT.equals(target)) {
			setWriter(new OutputStreamWriter(System.out));
		} else {
			if (SYSTEM_ERR.equalsIgnoreCase(target)) {
				setWriter(new OutputStreamWriter(System.err));
			} else {
				targetWarn(target);
				setWriter(new OutputStreamWriter(System.out));
			}
		}
	}

	void targetWarn(String val) {
		logger.warn("[" + val + "] should be System.out or System.err.");
		logger.warn("Using System.out (default).");
	}

	/**
	 * Queues the event for the shared consumer thread. The event is dropped
	 * when the consumer thread is not running or the buffer is full.
	 */
	public void append(LoggingEvent event) {
		try {
			if (consumerThread.isAlive()) {
				// A timeout of 0 means offer returns at once. When the buffer holds 1000 events,
				// the new event is dropped and the return value is ignored.
				logEventStack.offer(new SharedLoggingEvent(event, this), 0);
			}

		} catch (InterruptedException ie) {
			logger.error("ConsoleAppender Producer thread interrupted", ie);
		}
	}

	/**
	 * Does nothing; the buffer size is fixed.
	 **/
	public void setProducerBufferSize(int size) {
	}

	public int getProducerBufferSize() {
		return producerBuffSize;
	}

	/**
	 * Called by the shared consumer thread to write the queued event.
	 */
	public void gotNext(Object obj) {

		// Runs on the consumer thread, and the parent appender does the actual write.
		super.append((LoggingEvent)obj);

	}

	public void activateOptions() {
		super.activateOptions();
	}

}
