package com.dortavan.arch.logger;

import com.dortavan.arch.patterns.helpers.ConsumerCallback;

import org.apache.log4j.spi.LoggingEvent;

/**
 * This class is the glue that holds our LoggingEvent and it's callback together
 * in our generic BoundedBuffer.
 */
public class SharedLoggingEvent
{

  private LoggingEvent   evt;
  private ConsumerCallback callback;

  /** Creates a new instance of SharedLoggingEvent */
  public SharedLoggingEvent(LoggingEvent event, ConsumerCallback cb)
  {
    // The callback is the appender that queued the event, so one consumer thread can write for
    // many appender instances. The caller's thread name and diagnostic context are taken now,
    // before the consumer thread formats the event.
    event.getThreadName();
    event.getNDC();
    event.getMDCCopy();
    evt = event;
    callback = cb;
  }

  protected void finalizer()
  {
    evt = null;
    callback = null;
  }

  /**
   * @return Returns the callback.
   */
  public final ConsumerCallback getCallback()
  {
    return this.callback;
  }

  /**
   * @return Returns the evt.
   */
  public final LoggingEvent getEvent()
  {
    return this.evt;
  }
}
