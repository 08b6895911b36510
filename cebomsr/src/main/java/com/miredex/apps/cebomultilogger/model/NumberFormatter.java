/*
 * Two shared number formatters, UI and EXPORT, each wrapping its own mutable
 * java.text.NumberFormat set for locale and grouping, and used for fixed-digit numbers, unit
 * suffixes, scaled prefixes, durations and timestamps. Every method is synchronized because each
 * call first sets fraction digits on the shared formatter and then formats, and interleaved calls
 * would mix those settings.
 */
package com.miredex.apps.cebomultilogger.model;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import org.joda.time.DateTime;

public enum NumberFormatter {
  UI, EXPORT;
	
	private NumberFormat formatter;
	private String separator = " ";
	
  private NumberFormatter() {
    this.formatter = NumberFormat.getInstance();
  }
  
  public synchronized void configure(final int localeSpec, final boolean grouping) {
  	// 0 selects Locale.ROOT and 1 the default locale; any other value keeps the current formatter
  	// but still applies the grouping flag.
  	switch (localeSpec) {
		case 0: formatter = NumberFormat.getInstance(Locale.ROOT); break;
		case 1: formatter = NumberFormat.getInstance(); break;
		default: break;
		}
    formatter.setGroupingUsed(grouping);
  }

  public synchronized boolean isNumeric(String text) {
    ParsePosition position = new ParsePosition(0);
    formatter.parse(text, position);
    // Numeric only if parsing consumed the whole text: "12abc" stops at index 2 and fails, and an
    // empty string fails too.
    return position.getErrorIndex() < 0 && position.getIndex() == text.length();
  }

  public synchronized String format(double value) {
  	return formatWithDigits(value, 3);
  }
  
  public synchronized String formatWithDigits(double value, int digits) {
  	formatter.setMinimumFractionDigits(digits);
  	formatter.setMaximumFractionDigits(digits);
  	return formatter.format(value);
  }
  public synchronized double parseNumber(String text) throws ParseException {
  	return formatter.parse(text).doubleValue();
  }
  
  public synchronized double parseNumberOrZero(String text) {
    try {
			return parseNumber(text);
		} catch (ParseException e) {
		}
		return 0.0;
	}
  
  public synchronized String formatInt(int value) {
  	formatter.setMinimumFractionDigits(0);
  	formatter.setMaximumFractionDigits(0);
  	return formatter.format(value);
  }
  
  public synchronized String formatLong(long value) {
  	formatter.setMinimumFractionDigits(0);
  	formatter.setMaximumFractionDigits(0);
  	return formatter.format(value);
  }
  
  public synchronized String formatDuration(long ticks) {
  	// Ticks are divided by 1000 into seconds, so 90061000 gives "1d, 1h, 1m, 1s".
  	long s = (ticks / 1000), secs = s % 60, m = (s / 60), mins = m % 60, h = (m / 60), hours = h % 24, days = h / 24;
  	return String.format("%dd, %dh, %dm, %ds", days, hours, mins, secs);
  }
  
  public synchronized String	formatWithUnit(double value, String unit) {
  	return (format(value) + separator + unit);
  }
  
  public synchronized String	formatWithUnitDigits(double value, int digits, String unit) {
  	return (formatWithDigits(value, digits) + separator + unit);
  }
  
  public synchronized String formatScaled(double value, String unit, double base) {
	  String prefix = "";

		// Zero returns early because no number of multiplications would ever lift it to 1.
		if(value == 0.0) return "0" + separator + unit;
	  
	  // 0.0005 with base 1000 becomes 0.5 with m after one step and 500 with µ after two; 1536
	  // with base 1024 becomes 1.500 k.
	  if(Math.abs(value) < 1.0) {
	  	if(Math.abs(value) < 1.0) { value *= base; prefix = "m"; }
	  	if(Math.abs(value) < 1.0) { value *= base; prefix = "\u00B5"; }
	  	if(Math.abs(value) < 1.0) { value *= base; prefix = "n"; }
	  }
	  else {
	  	if(Math.abs(value) >= base) { value /= base; prefix = "k"; }
	  	if(Math.abs(value) >= base) { value /= base; prefix = "M"; }
	  	if(Math.abs(value) >= base) { value /= base; prefix = "G"; }
	  	if(Math.abs(value) >= base) { value /= base; prefix = "T"; }
	  }
    return format(value) + separator + prefix + unit; 
  }
  
  public synchronized String formatDecimalUnits(double value, String unit) {
  	return formatScaled(value, unit, 1000.0);
  }
  
  public synchronized String formatBinaryUnits(double value, String unit) {
  	return formatScaled(value, unit, 1024.0);
  }
  
  public synchronized String formatDateTime(long timeStamp) {
		// Joda converts through the default time zone to local time, formatted as year-month-day,
		// a dot, then hour, minute, second and millisecond joined by dashes.
		return new DateTime(timeStamp).toLocalDateTime().toString("yyyy-MM-dd.HH-mm-ss-SSS");
	}
 
}
