package com.nortalor.logiutility.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String, number and date helpers. Formats named in capitals ("YYYYMMDD", "HH24:MI") use the
 * server's tokens; lower-case ones ("yyyy.MM.dd") are SimpleDateFormat patterns.
 */
public class Utils {

	private static final Pattern SERVER_TOKEN = Pattern.compile("HH24|YYYY|MI|MM|DD|SS");

	public static String intToStr(int value) {
		return String.valueOf(value);
	}

	public static int strToInt(String value) {
		return getTrimmedString(value).length() == 0 ? 0 : Integer.parseInt(value.trim());
	}

	public static double strToDouble(String value) {
		return getTrimmedString(value).length() == 0 ? 0 : Double.parseDouble(value.trim());
	}

	/** null gives "", anything else its text without surrounding blanks. */
	public static String getTrimmedString(Object value) {
		return value == null ? "" : value.toString().trim();
	}

	/** Puts the separator into a compact date: yyyyMMdd to yyyy-MM-dd, yyyyMM to yyyy-MM. */
	public static String getDateType(String date, String sep) {
		if (date.length() == 8) {
			return date.substring(0, 4) + sep + date.substring(4, 6) + sep + date.substring(6);
		} else if (date.length() == 6) {
			return date.substring(0, 4) + sep + date.substring(4);
		}
		return date;
	}

	/** Pads on the left with the character up to the length. */
	public static String fillCharactor(String value, char pad, int length) {
		StringBuilder buf = new StringBuilder(value);
		while (buf.length() < length) {
			buf.insert(0, pad);
		}
		return buf.toString();
	}

	public static String getCurrentTime(String format) {
		return getDateFormat(Calendar.getInstance(), format);
	}

	/** The current time in a preset format: 4 is yyyyMMdd. */
	public static String getCurrentTime(int code) {
		if (code != 4) {
			throw new IllegalArgumentException("unknown time format " + code);
		}
		return getDateFormat(Calendar.getInstance(), "YYYYMMDD");
	}

	/** The earliest date a date field takes: the given yyyyMMdd date less months and days. */
	public static Date getBeoEditMinMaxDate(String date, int months, int days) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)));
		cal.add(Calendar.MONTH, -months);
		cal.add(Calendar.DATE, -days);
		return cal.getTime();
	}

	/** Formats with a SimpleDateFormat pattern, with the weekday after it when asked. */
	public static String getSimpleDateFormat(Calendar cal, String pattern, boolean showWeek) {
		String text = new SimpleDateFormat(pattern, Locale.KOREA).format(cal.getTime());
		if (showWeek) {
			text += "(" + new SimpleDateFormat("E", Locale.KOREA).format(cal.getTime()) + ")";
		}
		return text;
	}

	/** Formats with the server's tokens YYYY, MM, DD, HH24, MI and SS. */
	public static String getDateFormat(Calendar cal, String format) {
		Matcher m = SERVER_TOKEN.matcher(format);
		StringBuffer pattern = new StringBuffer();
		while (m.find()) {
			String token = m.group();
			m.appendReplacement(pattern, token.equals("YYYY") ? "yyyy" : token.equals("DD") ? "dd"
					: token.equals("HH24") ? "HH" : token.equals("MI") ? "mm" : token.equals("SS") ? "ss" : "MM");
		}
		m.appendTail(pattern);
		return new SimpleDateFormat(pattern.toString(), Locale.KOREA).format(cal.getTime());
	}
}
