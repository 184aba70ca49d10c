/*
 * Stopping a configured TouchPointStopWatch writes one XML event to the TimingLogger file. The
 * event holds the default app, branch and context names, the payload and classification from the
 * constructor, and the elapsed time. The second test checks that suspended time is left out, that
 * split freezes the reading and that reset zeroes it.
 */
package com.dortavan.arch.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.logger.time.TouchPointStopWatch;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class TouchPointStopWatchTest {

	@Test
	public void stopWritesAnExternalEventWithTheElapsedTime() throws Exception {
		File log = LogCapture.to("com.dortavan.arch.logger.TimingLogger", "INFO");
		// Empty properties leave the header fields at the unknown defaults that the next assertion
		// expects.
		TouchPointStopWatch.configure(new Properties());
		TouchPointStopWatch watch = new TouchPointStopWatch(120, "card auth");
		watch.start();
		Thread.sleep(60);
		watch.stop();
		String event = LogCapture.read(log);
		assertTrue(event.startsWith("<EVENT type=\"log\" appname=\"unknownApp\" branchname=\"unknownBranch\" context=\"unknownContext\""), event);
		assertTrue(event.contains("<ExternalEvent><Payload>card auth</Payload><Classification>120</Classification></ExternalEvent>"), event);
		// Pulls out the digits between the ELAPSED tags; (?s) lets .* run across line breaks in
		// the file.
		long elapsed = Long.parseLong(event.replaceAll("(?s).*<ELAPSED>(\\d+)</ELAPSED>.*", "$1"));
		assertEquals(watch.getTime(), elapsed);
		assertTrue(elapsed >= 60, event);
	}

	@Test
	public void suspendedTimeIsLeftOutAndSplitFreezesTheTime() throws Exception {
		TouchPointStopWatch watch = new TouchPointStopWatch(1);
		assertEquals(0, watch.getTime());
		long begin = System.currentTimeMillis();
		watch.start();
		Thread.sleep(50);
		watch.suspend();
		Thread.sleep(300);
		watch.resume();
		Thread.sleep(50);
		long time = watch.getTime();
		long wall = System.currentTimeMillis() - begin;
		// The 300 ms or more spent suspended are left out.
		assertTrue(time >= 100 && time <= wall - 300 + 2, "time " + time + " of " + wall);
		watch.split();
		long split = watch.getTime();
		Thread.sleep(50);
		// After split, getTime keeps returning the split value while the clock runs on; unsplit
		// returns to live time.
		assertEquals(split, watch.getTime());
		watch.unsplit();
		assertTrue(watch.getTime() >= split + 50);
		watch.reset();
		assertEquals("0", watch.toString());
	}
}
