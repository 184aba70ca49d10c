package com.dortavan.arch.utility;

/**
 * Unsynchronized string buffer for the timing loggers; each append returns this buffer so calls
 * can be chained.
 */
public class FastStringBuffer {

	private StringBuilder buffer = new StringBuilder();

	public FastStringBuffer append(String s) {
		buffer.append(s);
		return this;
	}

	public FastStringBuffer append(Object o) {
		buffer.append(o);
		return this;
	}

	public FastStringBuffer append(long l) {
		buffer.append(l);
		return this;
	}

	public FastStringBuffer append(int i) {
		buffer.append(i);
		return this;
	}

	public String toString() {
		return buffer.toString();
	}
}
