/*
 * Checks that every way of getting a logger (by name, by class, through getInstance, through
 * log4j's property configuration with log4j.loggerFactory set, or straight from the factory)
 * yields the package's Logger subclass with the expected name.
 */
package com.dortavan.arch.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.junit.jupiter.api.Test;

public class LoggerTest {

	@Test
	public void loggersAreTheSubclassWhicheverWayTheyAreAskedFor() {
		assertTrue(Logger.getLogger("test.subclass.byName") instanceof Logger);
		assertTrue(Logger.getLogger(LoggerTest.class) instanceof Logger);
		// getLogger and getInstance must hand back the same cached object for one name, not two
		// separate loggers.
		assertSame(Logger.getLogger("test.subclass.byName"), Logger.getInstance("test.subclass.byName"));
		// Loggers that log4j makes while reading its properties come from log4j.loggerFactory.
		Properties props = new Properties();
		props.setProperty("log4j.loggerFactory", LoggerFactory.class.getName());
		props.setProperty("log4j.logger.test.subclass.configured", "INFO");
		PropertyConfigurator.configure(props);
		// The logger is asked for through the base log4j class, so getting the subclass back shows
		// that the configured factory built it.
		assertTrue(org.apache.log4j.Logger.getLogger("test.subclass.configured") instanceof Logger);
		assertEquals("test.subclass.made", new LoggerFactory().makeNewLoggerInstance("test.subclass.made").getName());
	}
}
