package com.dortavan.arch.utility;

import com.dortavan.arch.logger.Logger;

import java.net.URL;

/**
 * A polling thread. Subclasses override checkAndConfigure, and run() calls it every delay
 * milliseconds until interrupted is set.
 */
public abstract class WatchDog extends Thread implements FileChangedListener
{
	// Check every 60 seconds by default
	public final static long DEFAULT_DELAY = 60000;

	private static final Logger logger = (Logger) Logger.getLogger(WatchDog.class.getName());

	protected URL urlRef;

	protected long delay = DEFAULT_DELAY;
	/**
	 * Package-private so that URLWatchDog, in the same package, can update these fields.
	 */
	long lastModif = 0;
	boolean warnedAlready = false;
	boolean interrupted = false;
	/**
	 * The delegate object is the object to notify when detecting a configuration
	 * change in the watched file.
	 *
	 * The delegate object must implement the {@link FileChangedListener} interface.
	 */
	private FileChangedListener delegate;

	/**
	 * The thread is set to be a daemon so as not to block a JVM
	 * exit should all other non-daemon threads be terminated.
	 */
	protected WatchDog()
	{
		setDaemon(true);
		// Defaults to this, whose fileDidChange does nothing unless a subclass overrides it or
		// setDelegate replaces it. A null delegate fails at the first reported change.
		delegate = this;
	}
	/**
	 * Return the this object's delegate
	 */
	protected FileChangedListener getDelegate()
	{
		return delegate;
	}
	/**
	 * Set the delegate for this object.
	 */
	public void setDelegate( FileChangedListener listener )
	{
		this.delegate = listener;
	}

	/**
	 * Set the delay to observe between each check of the file changes.
	 */
	public void setDelay( long delay )
	{
		// The delay is in milliseconds and takes effect at the next sleep.
		this.delay = delay;
	}
	// Default implementation does nothing
	public void fileDidChange( String fname) {  }

	/**
	 * check and configure if needed.
	 */
	protected void checkAndConfigure() { }

	/**
	 * main loop.
	 */
	public void run()
	{
		while( !interrupted )
		{
			try
			{
				// Sleeps before each check, so the first check from run() comes one delay after
				// the thread starts.
				Thread.currentThread().sleep( delay );
			}
			catch( InterruptedException e )
			{
				// ignored; the loop only ends once the interrupted flag is set
			}
			checkAndConfigure();
		}
	}

}
