/*
 * Registers Diagnostics as a host class in a Rhino scope and calls its static functions and
 * constructor from a script. It checks that printStats writes memory figures to System.out, while
 * println, warn and printStackTrace write to the stream given to setLogStream.
 */
package com.dortavan.arch.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class DiagnosticsTest {

	@Test
	public void definedInARhinoScopeAndCalledFromAScript() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		Diagnostics.setLogStream(new PrintStream(log, true));
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Context.enter binds a context to this thread; the matching exit sits in finally so it
		// runs even when an assertion fails.
		Context cx = Context.enter();
		try {
			ScriptableObject scope = cx.initStandardObjects();
			ScriptableObject.defineClass(scope, Diagnostics.class);
			System.setOut(new PrintStream(out, true));
			Object result = cx.evaluateString(scope,
				"Diagnostics.traceMethodCalls(true); Diagnostics.traceInstructions(false); Diagnostics.printStats();"
				+ " new Diagnostics() instanceof Diagnostics", "diagnostics.js", 1, null);
			// A script's value is its last expression, so TRUE shows the constructor works from
			// script code.
			assertEquals(Boolean.TRUE, result);
		} finally {
			System.setOut(oldOut);
			Context.exit();
		}
		assertTrue(out.toString().contains("Total Memory : "), out.toString());
		assertTrue(out.toString().contains("Free Memory : "), out.toString());
		Diagnostics.println("checked");
		Diagnostics.warn("low memory");
		Diagnostics.printStackTrace();
		// Points the shared static log stream back at System.err, so it does not keep writing into
		// this test's buffer.
		Diagnostics.setLogStream(System.err);
		String text = log.toString();
		// Output comes in call order: the println line first, then warn's text after a warning:
		// prefix and two spaces.
		assertTrue(text.startsWith("checked" + System.lineSeparator() + "warning:  low memory"), text);
		assertTrue(text.contains("Diagnostic Stack Trace"), text);
	}
}
