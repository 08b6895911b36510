/*
 * Holds immutable CSV export settings and converts them to and from a single XElement named
 * "config". The defaults are an empty output directory, a ";" separator, number support id 0,
 * timestamp unit 1, no grouping, no number column, and timestamps, headers and info enabled.
 * isValid requires a non-empty directory and separator, so a default config is invalid until a
 * directory is set. fromXml falls back to the defaults for a missing element and passes each
 * default as the fallback value for its attribute.
 */
package com.miredex.apps.cebomultilogger.export;

import com.hobb1t.xml2.XElement;

import java.util.Arrays;
import java.util.List;

public class CsvExportConfig {
	private final String _outputDir;
	private final String _separator;
	private final int _numberSupportId;
	/**
	 * CsvExport reads 0 as nanoseconds, 1 as microseconds and 2 as milliseconds.
	 */
	private final int _timeStampUnit;
	private final boolean _numberGrouping;
	private final boolean _outputNumbers;
	private final boolean _outputTimeStamp;
	private final boolean _outputHeaders;
	private final boolean _outputInfo;

	public String getOutputDir() {
		return _outputDir;
	}

	public String getSeparator() {
		return _separator;
	}

	public int getNumberSupportId() {
		return _numberSupportId;
	}

	public int getTimeStampUnit() {
		return _timeStampUnit;
	}

	public boolean isNumberGrouping() {
		return _numberGrouping;
	}

	public boolean isOutputNumbers() {
		return _outputNumbers;
	}

	public boolean isOutputTimeStamp() {
		return _outputTimeStamp;
	}

	public boolean isOutputHeaders() {
		return _outputHeaders;
	}

	public boolean isOutputInfo() {
		return _outputInfo;
	}

	public CsvExportConfig() {
		// Defaults match the overview; the empty directory makes this config fail isValid.
		this("", ";", 0, 1, false, false, true, true, true);
	}

	public CsvExportConfig(String outputDir, String separator, int numberSupportId, int timeStampUnit,
			boolean numberGrouping, boolean outputNumbers, boolean outputTimeStamp, boolean outputHeaders,
			boolean outputInfo) {
		_outputDir = outputDir;
		_separator = separator;
		_numberSupportId = numberSupportId;
		_timeStampUnit = timeStampUnit;
		_numberGrouping = numberGrouping;
		_outputNumbers = outputNumbers;
		_outputTimeStamp = outputTimeStamp;
		_outputHeaders = outputHeaders;
		_outputInfo = outputInfo;
	}

	/**
	 * Every field becomes one attribute of a single "config" element, using the same names that
	 * fromXml reads back.
	 */
	public List<XElement> asXml() {
		XElement element = new XElement("config");
		element.setAttribute("outputdir", _outputDir);
		element.setAttribute("separator", _separator);
		element.setAttribute("numbersupportid", _numberSupportId);
		element.setAttribute("timestampunit", _timeStampUnit);
		element.setAttribute("numbergrouping", _numberGrouping);
		element.setAttribute("outputnumbers", _outputNumbers);
		element.setAttribute("outputtimestamp", _outputTimeStamp);
		element.setAttribute("outputheaders", _outputHeaders);
		element.setAttribute("outputinfo", _outputInfo);
		return Arrays.asList(element);
	}

	/**
	 * Both checks call isEmpty, so a null directory or separator would throw here instead of
	 * returning false.
	 */
	public boolean isValid() {
		return !_outputDir.isEmpty() && !_separator.isEmpty();
	}

	/**
	 * Only the first element is examined. An empty list, or a first element with another name,
	 * yields the defaults.
	 */
	public static CsvExportConfig fromXml(List<XElement> config) {
		CsvExportConfig defaults = new CsvExportConfig();
		if (!config.isEmpty()) {
			XElement e = config.get(0);
			if (e.getName().equals("config")) {
				return new CsvExportConfig(e.getAttribute("outputdir", defaults._outputDir),
						e.getAttribute("separator", defaults._separator),
						e.getAttribute("numbersupportid", defaults._numberSupportId),
						e.getAttribute("timestampunit", defaults._timeStampUnit),
						e.getAttribute("numbergrouping", defaults._numberGrouping),
						e.getAttribute("outputnumbers", defaults._outputNumbers),
						e.getAttribute("outputtimestamp", defaults._outputTimeStamp),
						e.getAttribute("outputheaders", defaults._outputHeaders),
						e.getAttribute("outputinfo", defaults._outputInfo));
			}
		}
		return defaults;
	}
}
