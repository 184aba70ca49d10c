/*
 * Checks the accumulator events that ArtAccumulator.send writes to the TimingLogger logger at
 * INFO. Four sends give three events, because the send with false writes nothing. Each event
 * carries the configured app and context names, the default branch name unknownBranch and an empty
 * page name. It also carries the classification, the value and a type, which is the value's class
 * name unless a type string is passed.
 */
package com.dortavan.arch.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class ArtAccumulatorTest {

	@Test
	public void sendWritesAccumulatorEvents() throws Exception {
		File log = LogCapture.to("com.dortavan.arch.logger.TimingLogger", "INFO");
		Properties props = new Properties();
		props.setProperty("APPNAME", "shop");
		props.setProperty("CONTEXTNAME", "checkout");
		ArtAccumulator.configure(props);
		ArtAccumulator.send(2007, "3", true);
		ArtAccumulator.send(2008, "99.50", false);
		ArtAccumulator.send(5001, Long.valueOf(2048));
		ArtAccumulator.send(5002, "4096", "kilobytes");
		String[] events = LogCapture.read(log).split("\n");
		// The send of 2008 with false gives no line.
		assertEquals(3, events.length);
		assertTrue(events[0].startsWith("<EVENT type=\"log\" appname=\"shop\" branchname=\"unknownBranch\" context=\"checkout\""), events[0]);
		assertTrue(events[0].contains("<PAGE name=\"\" begin=\"false\"><DATE>"), events[0]);
		assertTrue(events[0].contains("<AccumulatorEvent><Classification>2007</Classification><Value>3</Value><Type>java.lang.String</Type>"), events[0]);
		assertTrue(events[1].contains("<Classification>5001</Classification><Value>2048</Value><Type>java.lang.Long</Type>"), events[1]);
		assertTrue(events[2].contains("<Value>4096</Value><Type>kilobytes</Type>"), events[2]);
	}
}
