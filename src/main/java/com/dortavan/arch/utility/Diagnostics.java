package com.dortavan.arch.utility;

import java.io.PrintStream;

import org.mozilla.javascript.ScriptableObject;

/**
 * Diagnostic utility functions.
 *
 */
public class Diagnostics extends ScriptableObject {

    /**
     * Shared by all static methods. Defaults to standard error and is replaced by setLogStream.
     */
    public static PrintStream out = System.err;

    /**
     * Set log output stream
     */
    public static void setLogStream(PrintStream log) {
        out = log;
    }

    /**
     * Exit application
     */
    public static void exit(int code) {
        // Printed before the JVM terminates; nothing after System.exit runs.
        println("Diagnostic.exit:");
        System.exit(code);
    }

    /**
     * Flush the current output stream
     */
    public static void flush() {
        out.flush();
    }

    /**
     * Output string to current output stream. By default is System.err.
     */
    public static void println(String message) {
        out.println(message);
    }

    public static void print(String message) {
        out.print(message);
    }

    /**
     * Output a warning to the current output stream
     */
    public static void warn(String description) {
        println("warning:  " + description);
    }

    /**
     * Print a stack trace to the current output stream
     */
    public static void printStackTrace() {
        (new Exception("Diagnostic Stack Trace")).printStackTrace(out);
    }

    /**
     * Print java exceptions stack trace
     */
    public static void printStackTrace(Throwable ex) {
        ex.printStackTrace(out);
    }

    /**
     * Return amount of free memory of the JVM, in kilobytes
     */
    public static long getFreeMemory() {
        // Bytes divided by 1024 and truncated: 1536 bytes report 1.
        return Runtime.getRuntime().freeMemory() / 1024;
    }

    /**
     * Return total amount of memory of the JVM, in kilobytes
     */
    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory() / 1024;
    }

    /**
     * Enable call tracing.
     * @param flag is a flag to enable / disable method call tracing
     */
    public static void traceMethodCalls(boolean flag) {
        // The JDK no longer offers method call tracing, so this does nothing.
    }

    /**
     * Enable instruction tracing.
     * @param flag is a flag to enable / disable instruction tracing
     */
    public static void traceInstructions(boolean flag) {
        // The JDK no longer offers instruction tracing, so this does nothing.
    }

    /**
     * Return the name of the class.
     */

    public String getClassName() {
        // Rhino uses this as the class name visible to scripts.
        return "Diagnostics";
    }

    /**
     * Function to emulate a scriptable object's constructor.
     */
    public void jsConstructor() {
    }

    /**
     * Function to print memory statistics to standard output
     */
    public static void jsStaticFunction_printStats() {
        // Writes to System.out, not to the configured log stream.
        System.out.println("Total Memory : " + getTotalMemory());
        System.out.println("Free Memory : " + getFreeMemory());
    }


    /**
     * Function to instrument code to trace instructions
     * Static to handle instrumentation
     */
    public static void jsStaticFunction_traceInstructions(boolean flag) {
        // The jsStaticFunction_ prefix makes Rhino expose this as a static function on the script
        // class.
        traceInstructions(flag);
    }

    /**
     * Function to instrument code to trace method calls.
     * Static to handle instrumentation.
     */
    public static void jsStaticFunction_traceMethodCalls(boolean flag) {
        traceMethodCalls(flag);
    }

}
