/*
 * Checks that loading Redirector replaces System.out with a NullPrintStream. It also checks that
 * this stream drops String output from print and println while still passing other types through.
 */
package com.dortavan.arch.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.logger.io.NullPrintStream;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class RedirectorTest {

	@Test
	public void loadingRedirectorSilencesStringPrintlnOnly() throws Exception {
		PrintStream old = System.out;
		try {
			Class.forName("com.dortavan.arch.logger.Redirector");
			assertTrue(System.out instanceof NullPrintStream);
		} finally {
			// System.out is restored in finally, so later tests print to the real console even if
			// the assertion fails.
			System.setOut(old);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		NullPrintStream out = new NullPrintStream(bytes, true);
		out.println("hidden");
		out.print("hidden");
		out.println((Object) "hidden");
		out.println(42);
		out.print('c');
		out.flush();
		// Only the int and the char reach the bytes: 42 with its line separator, then c. Both
		// String calls are dropped, and so is the Object-typed println of a String.
		assertEquals("42" + System.lineSeparator() + "c", bytes.toString());
	}
}
