package com.dortavan.arch.logger.net;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;

import com.dortavan.arch.logger.Logger;
import com.dortavan.arch.logger.SharedConsumer;
import com.dortavan.arch.logger.SharedLoggingEvent;
import com.dortavan.arch.patterns.helpers.ConsumerCallback;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

/**
 * The SMTPAppender class is an extension to the log4j SMTPAppender.The extension
 * is within the append() method which uses the BoundedBuffer and producer/
 * consumer synch model. logEventStack is filled by the append method and
 * drained by a shared consumer thread.
 *
 * @see com.dortavan.arch.patterns.helpers.ConsumerCallback
 * @see EDU.oswego.cs.dl.util.concurrent.BoundedBuffer
 * @see org.apache.log4j.spi.LoggingEvent
 * @see org.apache.log4j.spi.TriggeringEventEvaluator
 */
public class SMTPAppender extends org.apache.log4j.net.SMTPAppender
	implements ConsumerCallback {

	// Size of the buffer, fixed at 1000
	private static int producerBuffSize = 1000;

	// Instance of the BoundedBuffer
	private static BoundedBuffer logEventStack =
		new BoundedBuffer(producerBuffSize);

	// Creates the Consumer thread
	private static SharedConsumer consumer = new SharedConsumer(
			logEventStack, "SMTPAppender");

	// Consumer Thread object
	private static Thread consumerThread = null;

	static {
		// One consumer thread serves every instance. It starts when the class loads, at priority
		// MIN_PRIORITY+1, which is 2, as a daemon so that it does not keep the JVM from exiting.
		consumerThread = new Thread(consumer);
		consumerThread.setName("SharedConsumer[" + "SMTPAppender" + "]");
		consumerThread.setPriority(Thread.MIN_PRIORITY+1);
		consumerThread.setDaemon(true);
		consumerThread.start();
	}

	private static final Logger logger = (Logger) Logger.getLogger(SMTPAppender.class.getName());

	/**
	 * Constructor
	 */
	public SMTPAppender() {
		super();
	}

	/**
	 * Constructor
	 *
	 * @param evaluator
	 *            <code>org.apache.log4j.spi.TriggeringEventEvaluator</code>
	 *            object
	 */
	public SMTPAppender(TriggeringEventEvaluator evaluator) {
		super(evaluator);
		// Only this constructor activates options itself. The no-argument one relies on the
		// caller, as log4j configuration does.
		activateOptions();
	}

	/**
	 * This method builds the logEvent from the passed parameter and then adds
	 * it to the bounded buffer. We need to construct this object because,a
	 * reference to this object in put() method will not be preserved (i.e.all
	 * LoggingEvent objects point to same Object when appends happen parallely)
	 *
	 * @param event
	 *            The event created by log4j layer
	 */
	public void append(LoggingEvent event) {

		try {
			// The event is dropped if the consumer thread is not alive.
			if(consumerThread.isAlive()) {
						// put blocks while the buffer holds 1000 events, until the consumer drains
						// one. The event is paired with this appender because the buffer and the
						// consumer are shared by all instances.
						logEventStack.put(new SharedLoggingEvent(event,this));
			}
		} catch (InterruptedException ie) {
			logger.error("SMTPAppender Producer thread interrupted", ie);
		}
	}

	/**
	 * This method passes the logEvent to the actual implementation in log4j
	 * layer
	 *
	 * @param logEvent
	 *            The Object which corresponds to a <code>LoggingEvent</code> to
	 *            be logged
	 */
	public void gotNext(Object logEvent) {

			// This runs on the consumer thread, not on the logging caller. The object must be a
			// LoggingEvent or the cast fails.
			super.append((LoggingEvent) logEvent);
	}

	/**
	 * The setter of producer buffer size. The buffer size is fixed, so the
	 * passed value is ignored.
	 *
	 * @param producerBuffSize
	 *            New size of the Producer buffer
	 */
	public void setProducerBufferSize(int producerBuffSize) {
		// Do nothing
	}

	/**
	 * The getter of producer buffer size. This will help retrieve the current
	 * size of the buffer
	 *
	 * @return int Buffer size
	 */
	public int getProducerBufferSize() {

		// This is always 1000, because the setter ignores its argument.
		return producerBuffSize;
	}

	/**
	 * Activate options.
	 */
	public void activateOptions() {
		super.activateOptions();
	}
}
