package com.miredex.apps.cebomultilogger.plugins;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * General purpose interface to handle formatting of
 * floating point values, especially Float and Double.
 * 
 * Currently it may only be in synced state for UI access.
 * 
 * This support class may be commonly used by plug-ins.
 */
public enum NumberSupport {
	/** UI usage */
	UI,
	/** Thread safe support, currently synchronous to UI instance */
	EXPORT;

	/**
	 * Each constant owns its own formatter and separator, and both start with the default locale.
	 * All methods are synchronized because every format call rewrites the shared formatter's
	 * fraction digits.
	 */
	private NumberFormat _nf = NumberFormat.getInstance();
	private String _unitSeparator = " ";

	public synchronized String getUnitSeparator() { return _unitSeparator; }

	/**
	 * Set current locale settings for formatting. The formatting is
	 * intended to be constant for all values between calls.
	 * 
	 * @param localeId Identifier of locale: 0 for root locale, 1 for system locale
	 * @param grouping true to enable thousands digit grouping
	 */
	public synchronized void setLocaleId(int localeId, boolean grouping) {
		// An unknown id keeps the current formatter, but the grouping flag below is still applied
		// to it.
		switch(localeId) {
		case 0: 
			_nf = NumberFormat.getInstance(Locale.ROOT); 
			break;
		case 1: 
			_nf = NumberFormat.getInstance(); 
			break;
		default:
			break;
		}
		_nf.setGroupingUsed(grouping);
	}

	/**
	 * Indicate if given text is a valid number for current locale.
	 * 
	 * @param txt Text containing a number for parsing
	 * @return true if the whole text is a valid number
	 */
	public synchronized boolean isValidNumber(String txt) {
		// parse stops at the first character it cannot use. Requiring the index to reach the end
		// rejects trailing text such as "1.5x". An empty string fails because nothing is parsed.
		ParsePosition pos = new ParsePosition(0);
		_nf.parse(txt, pos);
		return pos.getErrorIndex() < 0 && pos.getIndex() == txt.length();
	}

	/**
	 * Format given float value with three digits.
	 * 
	 * @param value Value to be formatted
	 * @return Formatted value
	 */
	public synchronized String format(float value) { return format(value, 3); }

	/**
	 * Format given float value with given digits.
	 * 
	 * @param value Value to be formatted
	 * @param digits Digits for precision
	 * @return Formatted value
	 */
	public synchronized String format(float value, int digits) {
		// The digits must be set on every call, because other overloads leave the shared formatter
		// with their own settings. For example, format(1.5f, 2) in the root locale gives "1.50".
		_nf.setMinimumFractionDigits(digits);
		_nf.setMaximumFractionDigits(digits);
		return _nf.format(value);
	}

	/**
	 * Parse given text to float number using the current locale.
	 * 
	 * @param txt Text to parse
	 * @return float representation of text
	 * @throws ParseException Error during parsing
	 */
	public synchronized float asFloat(String txt) throws ParseException { return _nf.parse(txt).floatValue(); }

	/**
	 * Parse given text to float number using the current locale.
	 * 
	 * If a parse error occurs 0 is returned.
	 * 
	 * @param txt Text to parse
	 * @return float representation of text
	 */
	public synchronized float asFloatNE(String txt) {
		try {
			return asFloat(txt);
		} catch (ParseException e) {
			// A parse failure is indistinguishable from a real "0". Callers that must tell them
			// apart should check isValidNumber first. Trailing garbage does not fail here: "12abc"
			// yields 12.
			return 0;
		}
	}

	/**
	 * Format given double value with three digits.
	 * 
	 * @param value Value to be formatted
	 * @return Formatted value
	 */
	public synchronized String format(double value) { return format(value, 3); }

	/**
	 * Format given double value with given digits.
	 * 
	 * @param value Value to be formatted
	 * @param digits Digits for precision
	 * @return Formatted value
	 */
	public synchronized String format(double value, int digits) {
		_nf.setMinimumFractionDigits(digits);
		_nf.setMaximumFractionDigits(digits);
		return _nf.format(value);
	}

	/**
	 * Parse given text to double number using the current locale.
	 * 
	 * @param txt Text to parse
	 * @return double representation of text
	 * @throws ParseException Error during parsing
	 */
	public synchronized double asDouble(String txt) throws ParseException { return _nf.parse(txt).doubleValue(); }

	/**
	 * Parse given text to double number using the current locale.
	 * 
	 * If a parse error occurs 0 is returned.
	 * 
	 * @param txt Text to parse
	 * @return double representation of text
	 */
	public synchronized double asDoubleNE(String txt) {
		try {
			return asDouble(txt);
		} catch (ParseException e) {
			// Same rule as asFloatNE: failure returns 0, and a leading number followed by other
			// text still parses.
			return 0;
		}
	}

	/**
	 * Format given value with no digits as integer value.
	 * 
	 * @param value Value to format
	 * @return Formatted value
	 */
	public synchronized String format(int value) {
		_nf.setMinimumFractionDigits(0);
		_nf.setMaximumFractionDigits(0);
		return _nf.format(value);
	}

	/**
	 * Format given value with no digits as integer value.
	 * 
	 * @param value Value to format
	 * @return Formatted value
	 */
	public synchronized String format(long value) {
		_nf.setMinimumFractionDigits(0);
		_nf.setMaximumFractionDigits(0);
		return _nf.format(value);
	}

	/**
	 * Format given milliseconds as duration value based
	 * on days, hours, minutes and seconds, it ignores
	 * any higher duration unit and milliseconds.
	 * 
	 * @param ms Milliseconds
	 * @return Formatted time based on days, hours, minutes and seconds
	 */
	public synchronized String toDurationString(long ms) {
		// Milliseconds are truncated before splitting into units. For example, 90061000 ms gives
		// 90061 s, which prints as "1d, 1h, 1m, 1s". Days are unbounded. A negative input gives
		// negative parts, because Java's % keeps the sign.
		long d = ms/1000;
		long seconds = d % 60;
		d /= 60;
		long minutes = d % 60;
		d /= 60;
		long hours = d % 24;
		d /= 24;
		long days = d;
		return String.format("%dd, %dh, %dm, %ds", days, hours, minutes, seconds);
	}

	/**
	 * Transform given value into given unit.
	 * 
	 * @param value Value
	 * @param unit Unit
	 * @return Formatted value with unit
	 */
	public synchronized String toUnitString(double value, String unit) {
		return new StringBuilder(format(value)).append(_unitSeparator).append(unit).toString();
	}

	/**
	 * Transform given value into given unit.
	 * 
	 * @param value Value
	 * @param digits Digits for precision
	 * @param unit Unit
	 * @return Formatted value with unit
	 */
	public synchronized String toUnitString(double value, int digits, String unit) {
		return new StringBuilder(format(value, digits)).append(_unitSeparator).append(unit).toString();
	}

	/**
	 * Transform given value into given unit with auto prefix assignment.
	 * 
	 * @param value Value
	 * @param unit Unit
	 * @param step Factor between two prefixes
	 * @return Formatted value with unit
	 */
	public synchronized String toPrefixString(double value, String unit, double step) {
		String prefix = "";

		// Zero is handled first; otherwise it would fall into the below-1 branch and come out with
		// an "n" prefix.
		if (value==0) return new StringBuilder("0").append(_unitSeparator).append(unit).toString();

		// The inner test repeats the outer one, so the first scaling step always runs. At most
		// three steps down (m, µ, n) are taken. Smaller values keep "n" even if still below 1:
		// 5e-10 with step 1000 becomes "0.500 n".
		if (Math.abs(value)<1) {
			if (Math.abs(value)<1) {
				value*=step;
				prefix = "m";
			}
			if (Math.abs(value)<1) {
				value*=step;
				prefix = "µ";
			}
			if (Math.abs(value)<1) {
				value*=step;
				prefix = "n";
			}
		} else {
			// Values from 1 up to below step get no prefix. At most four steps up are taken, and
			// anything larger stays scaled with "T". With step 1024, 2048 becomes "2.000 k".
			if (Math.abs(value)>=step) {
				value/=step;
				prefix = "k";
			}
			if (Math.abs(value)>=step) {
				value/=step;
				prefix = "M";
			}
			if (Math.abs(value)>=step) {
				value/=step;
				prefix = "G";
			}
			if (Math.abs(value)>=step) {
				value/=step;
				prefix = "T";
			}
		}
		// format(value) always uses three fraction digits and leaves the shared formatter set to
		// three.
		return format(value) + _unitSeparator + prefix + unit;
	}

	/**
	 * Transform given value into given unit with auto prefix assignment.
	 * The prefix is defined by the unit range of 10^3.
	 * 
	 * Example: presenting Nyquist Shannon
	 * 
	 * @param value Value
	 * @param unit Unit
	 * @return Formatted value with unit
	 */
	public synchronized String toPrefixString(double value, String unit) {
		return toPrefixString(value, unit, 1000);
	}

	/**
	 * Transform given value into given unit with auto prefix assignment.
	 * The prefix is defined by the unit range of 2^10, this formatting
	 * is intended for general purpose byte-size formatting.
	 * 
	 * Example: presenting recording length in MB etc
	 * 
	 * @param value Value
	 * @param unit Unit
	 * @return Formatted value with unit
	 */
	public synchronized String toPrefixStringB(double value, String unit) {
		return toPrefixString(value, unit, 1024);
	}

	/**
	 * Convert milliseconds based on System.currentTimeMillis() into
	 * a local date string.
	 * 
	 * @param sm System epoch milliseconds
	 * @return Date string
	 */
	public synchronized String convertSystemMillisToDateString(long sm) {
		final DateTime dt = new DateTime(sm);
		// The value is shown in the JVM's default time zone. The pattern avoids colons and
		// slashes, giving a form such as yyyy-MM-dd.HH-mm-ss-SSS.
		return dt.toLocalDateTime().toString("yyyy-MM-dd.HH-mm-ss-SSS");
	}

}
