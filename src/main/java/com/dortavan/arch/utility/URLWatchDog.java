package com.dortavan.arch.utility;

import com.dortavan.arch.logger.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class URLWatchDog extends WatchDog
{
	private static final Logger logger = (Logger) Logger.getLogger(URLWatchDog.class.getName());

	protected URL urlRef;

	/**
	 * The constructor takes the URL to watch and performs an
	 * initial check of it.
	 */
	public URLWatchDog(URL url)
	{
		urlRef = url;
		// Runs one check at once, so a change is reported before the thread's first delay has
		// passed.
		checkAndConfigure();
	}

	/**
	 * call the delegate's fileDidChange method if the resource has changed.
	 */
	protected void checkAndConfigure()
	{
		// see if the URL exists on the server
		URLConnection exists = null;

		try
		{
			exists = urlRef.openConnection();
		}
		catch ( IOException e )
		{
			// urlRef couldn't be opened, so stop watching it
			logger.warn("Unable to open the URL: " + urlRef.toExternalForm() );
			// Ends the run() loop after its current pass, and the URL is never retried.
			interrupted = true; // there is no point in continuting
			return;
		}
		if ( exists != null ) // does the file exist?
		{
			// find the last-modified date.
			long l = exists.getLastModified();
			// getLastModified gives 0 when the server sends no date. lastModif starts at 0, so
			// such a resource is never reported.
			if ( l > lastModif )
			{
				// the resource has been updated
				lastModif = l;
				getDelegate().fileDidChange( urlRef.toExternalForm() );
				// turn the warning on again in case anything will look it....
				warnedAlready = false;

			}
		}// end if file exists
		else
		{
			if ( !warnedAlready )
			{
				// debug the fact that the file doesn't exist, for info only
				logger.debug( urlRef.toExternalForm()
							+ " does not exist." );
				warnedAlready = true;
			}
		}
	}// end checkAndConfigure()
}
