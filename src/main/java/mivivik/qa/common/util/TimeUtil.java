package mivivik.qa.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TimeUtil {

	public static String currentDateTime() {
		return currentDateTime("yyyy-MM-dd HH:mm:ss");
	}

	public static String currentDateTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * A readable span, e.g. 3725 gives "1h 2m 5s" and 0 gives "0s".
	 */
	public static String toStringSpan(long seconds) {
		StringBuilder sb = new StringBuilder();
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		if (h != 0)
			sb.append(h).append("h ");
		if (m != 0)
			sb.append(m).append("m ");
		if (s != 0 || sb.length() == 0)
			sb.append(s).append("s");
		return sb.toString().trim();
	}

	/**
	 * A readable span, e.g. 1500 gives "1s 500ms" and 200 gives "200ms".
	 */
	public static String toStringSpanMS(long ms) {
		if (ms < 1000)
			return ms + "ms";
		String span = toStringSpan(ms / 1000);
		return ms % 1000 == 0 ? span : span + " " + ms % 1000 + "ms";
	}
}
