/*
 * Starts a FileWatchDog and a URLWatchDog on the same temp file, each polling every 50 ms. It
 * checks that both report a change to their delegate once the file's modification time moves: the
 * file dog with the path and the URL dog with the URL's external form. Neither may report anything
 * while the file is unchanged or after interrupted is set.
 */
package com.dortavan.arch.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class WatchDogTest {

	@Test
	public void watchDogsTellTheirDelegateWhenTheFileChanges() throws Exception {
		File file = File.createTempFile("watched", ".properties");
		LinkedBlockingQueue changes = new LinkedBlockingQueue();
		FileWatchDog fileDog = new FileWatchDog(file.getPath());
		URLWatchDog urlDog = new URLWatchDog(file.toURI().toURL());
		WatchDog[] dogs = {fileDog, urlDog};
		for (int i = 0; i < dogs.length; i++) {
			dogs[i].setDelegate(changes::add);
			dogs[i].setDelay(50);
			dogs[i].start();
		}
		Thread.sleep(200);
		assertTrue(changes.isEmpty());
		// Moving the timestamp five seconds forward makes the change visible to both dogs even on
		// coarse file-system timestamps.
		assertTrue(file.setLastModified(file.lastModified() + 5000));
		Object first = changes.poll(5, TimeUnit.SECONDS);
		Object second = changes.poll(5, TimeUnit.SECONDS);
		// The two threads may report in either order, so both pairings are accepted.
		assertTrue((file.getPath().equals(first) && file.toURI().toURL().toExternalForm().equals(second))
			|| (file.getPath().equals(second) && file.toURI().toURL().toExternalForm().equals(first)), first + " " + second);
		fileDog.interrupted = true;
		urlDog.interrupted = true;
		Thread.sleep(200);
		// After interrupted is set and 200 ms pass, no further report has been queued.
		assertEquals(null, changes.poll());
	}
}
