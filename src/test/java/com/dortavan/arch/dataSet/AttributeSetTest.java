/*
 * Checks AttributeSet's state tracking, its typed getters and setters with their null sentinels
 * and conversions, and how cloning and copying handle stream values. The state moves from new to
 * clean after markClean, to changed after a differing value, and to deleted; a set after deletion
 * makes it changed again. Stream values are read back from both source and copy, so each side can
 * still read the whole text after clone, getChangedAttributes or copyFrom.
 */
package com.dortavan.arch.dataSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

public class AttributeSetTest {

	/**
	 * Reads the stream to its end and decodes it with the platform default charset.
	 */
	private static String read(InputStream in) throws Exception {
		return new String(in.readAllBytes());
	}

	@Test
	public void statesFollowNewCleanChangedAndDeleted() {
		AttributeSet set = new AttributeSet("Order", new String[] {"customer", "amount"});
		assertTrue(set.isNew());
		// Setting values on a new set keeps it new; only markClean moves it to clean.
		set.setString("customer", "Acme");
		assertTrue(set.isNew());
		set.markClean();
		assertTrue(set.isClean());
		assertFalse(set.isDirty("customer"));
		// Setting the value it already holds leaves the set clean and the field not dirty.
		set.setString("customer", "Acme");
		assertTrue(set.isClean());
		set.setString("customer", "Bolt");
		assertTrue(set.isChanged());
		assertTrue(set.isDirty("customer"));
		// The original value is the one held at markClean, and it is kept after the change.
		assertEquals("Acme", set.getOriginalObject("customer"));
		set.markDeleted();
		assertTrue(set.isDeleted());
		// A set after markDeleted moves the state from deleted to changed.
		set.setBigDecimal("amount", BigDecimal.TEN);
		assertTrue(set.isChanged());
	}

	@Test
	public void typedValuesAndTheirNullValues() {
		// Declared attributes that were never set read back as the NULL_ sentinel of each type.
		AttributeSet set = new AttributeSet(new String[] {"n"});
		assertEquals(Attribute.NULL_INT, set.getInt("n"));
		assertEquals(Attribute.NULL_LONG, set.getLong("n"));
		assertEquals(Attribute.NULL_SHORT, set.getShort("n"));
		assertEquals(Attribute.NULL_DOUBLE, set.getDouble("n"));
		assertEquals(Attribute.NULL_FLOAT, set.getFloat("n"));
		// Setters add attributes that the constructor did not declare.
		set.setInt("i", 42);
		set.setLong("l", 7L);
		set.setShort("s", (short) 3);
		set.setDouble("d", 1.5);
		set.setFloat("f", 2.5f);
		set.setBoolean("b", true);
		set.setBigDecimal("bd", new BigDecimal("9.99"));
		set.setString("str", "");
		Calendar when = Calendar.getInstance();
		set.setCalendar("c", when);
		assertEquals(42, set.getInt("i"));
		assertEquals(7L, set.getLong("l"));
		assertEquals(3, set.getShort("s"));
		assertEquals(1.5, set.getDouble("d"));
		assertEquals(2.5f, set.getFloat("f"));
		assertTrue(set.getBoolean("b"));
		// The BigDecimal 9.99 reads as the double 9.99 and as the long 9, so the long getter drops
		// the fraction.
		assertEquals(9.99, set.getDouble("bd"));
		assertEquals(9L, set.getLong("bd"));
		// An empty string reads back as null.
		assertNull(set.getString("str"));
		assertEquals(new Timestamp(when.getTimeInMillis()), set.getDate("c"));
		assertEquals(when.getTimeInMillis(), set.getCalendar("c").getTimeInMillis());
		// Setting the int sentinel stores null.
		set.setInt("i", Attribute.NULL_INT);
		assertNull(set.getObject("i"));
		// A numeric string converts to BigDecimal, and a second read gives the same value.
		set.setString("num", "12.5");
		assertEquals(new BigDecimal("12.5"), set.getBigDecimal("num"));
		assertEquals(new BigDecimal("12.5"), set.getBigDecimal("num"));
		set.setString("num", null);
		assertNull(set.getBigDecimal("num"));
		// The double 0.1 converts to BigDecimal "0.1", not to the longer exact binary value of
		// that double.
		set.setDouble("bd", 0.1);
		assertEquals(new BigDecimal("0.1"), set.getBigDecimal("bd"));
		// Reading a long attribute as an int throws. So does reading any name that was never set
		// or has been removed.
		assertThrows(InvalidAttributeException.class, () -> set.getInt("l"));
		assertThrows(InvalidAttributeException.class, () -> set.getString("missing"));
		set.removeAttribute("l");
		assertThrows(InvalidAttributeException.class, () -> set.getLong("l"));
	}

	@Test
	public void aCloneChangesIndependently() throws Exception {
		AttributeSet set = new AttributeSet("Note");
		set.setString("text", "first");
		set.setTimestamp("at", new Timestamp(1000));
		set.setAsciiStream("body", new ByteArrayInputStream("long text".getBytes()), 9);
		set.markClean();
		// The clone has its own Timestamp, so changing it leaves the original at 1000.
		AttributeSet clone = (AttributeSet) set.clone();
		clone.setString("text", "second");
		clone.getTimestamp("at").setTime(2000);
		assertEquals("first", set.getString("text"));
		assertEquals(1000, set.getTimestamp("at").getTime());
		assertTrue(set.isClean());
		assertTrue(clone.isChanged());
		assertEquals("long text", read(clone.getAsciiStream("body")));
		assertEquals("long text", read(set.getAsciiStream("body")));

		AttributeSet unsaved = new AttributeSet("Note");
		unsaved.setAsciiStream("body", new ByteArrayInputStream("draft".getBytes()), 5);
		unsaved.setString("text", "draft");
		// getChangedAttributes copies the values of a new set but no original value, since none
		// was recorded.
		AttributeSet copy = unsaved.getChangedAttributes();
		assertEquals("draft", copy.getString("text"));
		assertNull(copy.getOriginalObject("text"));
		assertEquals("draft", read(copy.getAsciiStream("body")));
		assertEquals("draft", read(unsaved.getAsciiStream("body")));

		Attribute source = new Attribute("body");
		source.setAsciiStream(new ByteArrayInputStream("text".getBytes()), 4);
		Attribute target = new Attribute("body");
		target.setAsciiStream(new ByteArrayInputStream("old".getBytes()), 3);
		// copyFrom replaces the target's old stream with the source's content.
		target.copyFrom(source);
		assertEquals("text", read(target.getAsciiStream()));
		assertEquals("text", read(source.getAsciiStream()));
	}
}
