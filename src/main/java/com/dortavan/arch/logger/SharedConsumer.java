package com.dortavan.arch.logger;

import EDU.oswego.cs.dl.util.concurrent.Takable;

/**
 * Takes queued logging events from a buffer and hands each one to its
 * callback.
 */
public class SharedConsumer
    implements Runnable
{

  private Takable input;

  /**
   * @param buffer
   *          - the queue to take events from
   * @param name
   *          - name of the consumer (not used)
   */
  public SharedConsumer(Takable buffer, String name)
  {
    this.input = buffer;
  }

  /**
   * Waits for events and passes each one to its callback until the thread is
   * interrupted.
   */
  public void run()
  {
    try
    {
      Object datum = null;
      SharedLoggingEvent event = null;
      while (true)
      {
        // This check ends the loop between events. An interrupt during take instead ends it
        // through InterruptedException.
        if (Thread.interrupted())
          break;
        // The buffer must hold only SharedLoggingEvent. Any other item throws ClassCastException,
        // which ends this thread.
        datum = input.take();
        // take() removes the item from the buffer and signals the producer
        // that there is space available
        event = (SharedLoggingEvent) datum;
        try
        {
          // Exceptions from one callback are swallowed so that a single failing event does not
          // stop delivery for every appender sharing this thread.
          event.getCallback().gotNext(event.getEvent());
        }
        catch (Exception re)
        {
        }
      }
    }
    catch (InterruptedException ie)
    {
      System.out.println("Receiver completed");
    }
  }
}
