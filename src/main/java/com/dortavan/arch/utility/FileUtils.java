package com.dortavan.arch.utility;

import com.dortavan.arch.exception.FileUtilsException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Stream helpers for the data set attributes.
 */
public class FileUtils {

	public static FileUtils newFileUtils() {
		return new FileUtils();
	}

	/**
	 * Reads the stream through and returns two independent streams over its bytes, so reading one
	 * leaves the other whole. A null stream gives two nulls.
	 */
	public Collection dup2(InputStream in) throws FileUtilsException {
		ArrayList streams = new ArrayList(2);
		if (in == null) {
			streams.add(null);
			streams.add(null);
			return streams;
		}
		try {
			byte[] bytes = in.readAllBytes();
			streams.add(new ByteArrayInputStream(bytes));
			streams.add(new ByteArrayInputStream(bytes));
		} catch (IOException io) {
			throw new FileUtilsException("Could not read the stream to duplicate", io);
		}
		return streams;
	}
}
