/*
 * Exports recorded data as CSV, one file per device, named after the export name and the device
 * index in the configured output directory. export loops over the devices. For each device,
 * exportDevice writes an optional info block and optional header rows for column names and units.
 * It then writes one row per sample, advancing the device's DeviceDataReader until the end of the
 * stream or until termination is requested. Settings come from a CsvExportConfig that configure or
 * setConfig replaces, and numbers are formatted through NumberSupport.EXPORT.
 */
package com.miredex.apps.cebomultilogger.export;

import com.miredex.apps.cebomultilogger.DeviceDataReader;
import com.miredex.apps.cebomultilogger.plugins.IDataReader;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IExportControl;
import com.miredex.apps.cebomultilogger.plugins.IExportPlugin;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.apps.cebomultilogger.plugins.Sample;
import com.hobb1t.xml2.XElement;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.widgets.Shell;

public class CsvExport implements IExportPlugin {
	private CsvExportConfig _cfg = new CsvExportConfig();

	@Override
	public String getTypeName() {
		return "CSV";
	}

	@Override
	public IExportPlugin createInstance() {
		return new CsvExport();
	}

	@Override
	public boolean hasConfiguration() {
		return true;
	}

	@Override
	public boolean isConfigurationValid() {
		return _cfg.isValid();
	}

	@Override
	public boolean configure(Shell parent) {
		CsvExportConfig cfg = new CsvExportDlg(parent, _cfg).open();
		if (cfg != null) {
			_cfg = cfg;
			return true;
		}
		return false;
	}

	@Override
	public void export(IExportControl control, IDataReader reader, String name) throws IOException {
		for (int i = 0; i < reader.getDevices().size(); i++) {
			exportDevice(control, reader, name, i, reader.getDevices().size());
		}
	}

	private void exportDevice(final IExportControl control, IDataReader reader, String name, int device, int deviceCount)
			throws IOException {
		control.setTask(String.format("Export data for device %d / %d", device + 1, deviceCount));
		// For example, name "run" and device 0 give "run_0.csv" inside the output directory.
		String fileName = FilenameUtils.concat(_cfg.getOutputDir(), name + "_" + device + ".csv");
		FileWriter fw = new FileWriter(fileName);
		BufferedWriter bw = new BufferedWriter(fw);
		NumberSupport ns = NumberSupport.EXPORT;
		// Applies the configured locale and grouping to the EXPORT formatter before any number is
		// written.
		ns.setLocaleId(_cfg.getNumberSupportId(), _cfg.isNumberGrouping());
		DeviceDataReader dr = reader.getReaderOf(device);
		String tsu = "";
		long tsd = 0;
		// Timestamps are divided by tsd to convert nanoseconds to the chosen unit, with integer
		// truncation: unit 2 (ms) turns 2,500,000 ns into 2.
		switch (_cfg.getTimeStampUnit()) {
		case 0:
			tsu = "ns";
			tsd = 1;
			break;
		case 1:
			tsu = "us";
			tsd = 1000;
			break;
		case 2:
			tsu = "ms";
			tsd = 1000000;
			break;
		}
		// The finally block closes the writer on normal end, on termination and when a write
		// throws.
		try {
			if (_cfg.isOutputInfo()) {
				IDevice d = reader.getDevices().get(device);
				bw.write("Comment: " + reader.getProjectComment() + "\n");
				bw.write("Started: " + ns.convertSystemMillisToDateString(reader.getStartTimeMs()) + "\n");
				bw.write("Duration: " + ns.toDurationString(reader.getDurationMs()) + "\n");
				// A frequency of zero or less is reported as external triggering instead of a
				// value in Hz.
				bw.write(String.format("Device %s / %s, %s\n", d.getName(), d.getSerialNumber(),
						d.getFrequency() <= 0 ? "External triggered" : ns.toUnitString(d.getFrequency(), "Hz")));
			}
			List<ISource> ss = reader.getSources();
			if (_cfg.isOutputHeaders()) {
				if (_cfg.isOutputNumbers()) {
					bw.write("Number");
					bw.write(_cfg.getSeparator());
				}
				if (_cfg.isOutputTimeStamp()) {
					bw.write("TimeStamp");
					bw.write(_cfg.getSeparator());
				}
				// The column count comes from the current sample row; mapToGlobalIndex turns a
				// device-local column into an index in the reader's full source list, which
				// supplies the names.
				int columns = dr.getCurrentValues() == null ? 0 : dr.getCurrentValues().size();
				for (int i = 0; i < columns; i++) {
					ISource s = ss.get(dr.mapToGlobalIndex(i));
					bw.write(s.getName());
					if (i < columns - 1) {
						bw.write(_cfg.getSeparator());
					} else {
						bw.write("\n");
					}
				}
				// The second header row holds units, with "#" and the timestamp unit filling the
				// number and timestamp columns.
				if (_cfg.isOutputNumbers()) {
					bw.write("#");
					bw.write(_cfg.getSeparator());
				}
				if (_cfg.isOutputTimeStamp()) {
					bw.write(tsu);
					bw.write(_cfg.getSeparator());
				}
				List<Sample> values = dr.getCurrentValues();
				if (values != null) {
					for (int i = 0; i < values.size(); i++) {
						Sample s = values.get(i);
						bw.write(s.getUnit());
						if (i < values.size() - 1) {
							bw.write(_cfg.getSeparator());
						} else {
							bw.write("\n");
						}
					}
				}
			}
			// Row numbers start at 1.
			long number = 1;
			while (!dr.isEOS() && !control.isTerminationRequested()) {
				// Progress is updated every 1000 rows: a timestamp of 5e9 ns over a 10000 ms
				// duration gives 5e9 / 10000 / 1e6 = 0.5.
				if (number % 1000 == 0) {
					double progress = (double) dr.getCurrentTimeStamp() / (double) reader.getDurationMs() / 1e6;
					control.setProgress(progress);
				}
				if (_cfg.isOutputNumbers()) {
					bw.write(ns.format(number));
					bw.write(_cfg.getSeparator());
				}
				if (_cfg.isOutputTimeStamp()) {
					bw.write(ns.format(dr.getCurrentTimeStamp() / tsd));
					bw.write(_cfg.getSeparator());
				}
				List<Sample> values = dr.getCurrentValues();
				// Strings are written as they are, integer types are formatted as long, and float
				// and double values are formatted through the overload that takes 6.
				for (int i = 0; i < values.size(); i++) {
					Sample v = values.get(i);
					String val = "";
					switch (v.getType()) {
					case STRING:
						val = v.getString();
						break;
					case BYTE:
					case SHORT:
					case INT:
					case LONG:
						val = ns.format(v.getNumber().longValue());
						break;
					case FLOAT:
					case DOUBLE:
						val = ns.format(v.getNumber().doubleValue(), 6);
						break;
					}
					bw.write(val);
					if (i < values.size() - 1) {
						bw.write(_cfg.getSeparator());
					} else {
						bw.write("\n");
					}
				}
				number++;
				// Advances the reader so the next pass sees the next sample and its timestamp.
				dr.next();
			}
		} finally {
			bw.close();
		}
	}

	@Override
	public List<XElement> getConfig() {
		return _cfg.asXml();
	}

	@Override
	public void setConfig(List<XElement> config) {
		_cfg = CsvExportConfig.fromXml(config);
	}

}
