package com.dortavan.arch.utility;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Date helpers shared by the layouts, the business exceptions and the credit card checks, and the
 * CDATA text of the timing loggers and layouts.
 */
public class Util {

	/**
	 * Date and time in the timing loggers' patterns, split by "~" so the layouts can put them
	 * into DATE and TIME.
	 */
	private static FastDateFormat jspFormat = FastDateFormat.getInstance("MM/dd/yyyy~hh:mm:ss a");

	private static FastDateFormat format = FastDateFormat.getInstance("MM/dd/yyyy hh:mm:ss a");

	/**
	 * Example: "03/07/2024~02:05:09 PM".
	 */
	public static String jspformat(Date date) {
		return jspFormat.format(date);
	}

	public static String format(Date date) {
		return format.format(date);
	}

	public static Calendar getCurrentDate() {
		return Calendar.getInstance();
	}

	/**
	 * Text for a CDATA section: each "]]>" is split across two sections, so the text cannot end
	 * the section early. A null gives "null".
	 */
	public static String cdataText(Object text) {
		return String.valueOf(text).replace("]]>", "]]]]><![CDATA[>");
	}
}
