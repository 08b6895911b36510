package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.device.DeviceProvider;
import com.miredex.apps.cebomultilogger.export.CsvExporter;
import com.miredex.apps.cebomultilogger.formats.HighPrecisionAnalogFormat;
import com.miredex.apps.cebomultilogger.formats.MediumPrecisionAnalogFormat;
import com.miredex.apps.cebomultilogger.formats.DecBinDisplayFormat;
import com.miredex.apps.cebomultilogger.formats.DecDisplayFormat;
import com.miredex.apps.cebomultilogger.formats.DecHexDisplayFormat;
import com.miredex.apps.cebomultilogger.processing.FrequencyAnalyzer;
import com.miredex.apps.cebomultilogger.processing.PassThroughProcessor;
import com.miredex.apps.cebomultilogger.processing.Pt1000Converter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum PluginRegistry {
	INSTANCE;

	private final List devicePlugins = new ArrayList();
	private final List formatters = new ArrayList();
	private final List processings = new ArrayList();
	private final List exportPlugins = new ArrayList();

	/**
	 * All plugins will be loaded into the central registry.
	 */
	void loadPlugins(File path) {
		devicePlugins.add(new DeviceProvider());
		formatters.add(new MediumPrecisionAnalogFormat());
		formatters.add(new HighPrecisionAnalogFormat());
		formatters.add(new DecDisplayFormat());
		formatters.add(new DecHexDisplayFormat());
		formatters.add(new DecBinDisplayFormat());
		processings.add(new PassThroughProcessor());
		processings.add(new Pt1000Converter());
		processings.add(new FrequencyAnalyzer());
		exportPlugins.add(new CsvExporter());
	}

	public List getDevicePlugins() {
		return devicePlugins;
	}

	public List getFormatters() {
		return formatters;
	}

	public List getProcessings() {
		return processings;
	}

	public List getExportPlugins() {
		return exportPlugins;
	}
}
