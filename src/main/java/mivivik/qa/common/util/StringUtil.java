package mivivik.qa.common.util;

import mivivik.qa.common.dataobject.PairValue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers; null counts as empty.
 */
public abstract class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * -1 when the text is not a number, the value SeleniumUtil.getElementZIndex gives for a z-index
	 * it cannot parse.
	 */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(nonNull(s).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static String valueOf(Object obj) {
		return String.valueOf(obj);
	}

	public static boolean isMultipleLines(Object obj) {
		String s = valueOf(obj);
		return s.contains("\n") || s.contains("\r");
	}

	public static boolean contains(String text, String part) {
		return text != null && part != null && text.contains(part);
	}

	/**
	 * The flag tells whether both are equal (both null counts as equal); the message names both.
	 */
	public static PairValue<Boolean, String> equals(String actual, String expected) {
		boolean equal = Objects.equals(actual, expected);
		String message = "Expected '" + expected + "' and actual is '" + actual + "'";
		return new PairValue<Boolean, String>(equal, message);
	}

	/**
	 * The whole text must match the regular expression; null text is matched as "".
	 */
	public static PairValue<Boolean, String> matches(String text, String regex, boolean caseInsensitive) {
		Pattern p = Pattern.compile(regex, caseInsensitive ? Pattern.CASE_INSENSITIVE : 0);
		boolean match = p.matcher(nonNull(text)).matches();
		String message = "Text '" + text + "'" + (match ? " matches '" : " does not match '") + regex + "'";
		return new PairValue<Boolean, String>(match, message);
	}

	public static List<String> parseLines(String text) {
		return Arrays.asList(nonNull(text).split("\r\n|\r|\n"));
	}

	public static String fromException(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
