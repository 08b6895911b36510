/*
 * Singleton registry of the built-in plugins. initialize() appends fixed instances to four lists:
 * device classes, value formatters, processings and export plugins. Each getter returns its list
 * itself, so callers share one set of instances.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.cebomsr.CeboMsrDeviceClass;
import com.miredex.apps.cebomultilogger.export.CsvExport;
import com.miredex.apps.cebomultilogger.formatting.BaseAnalogFormat.HighPrecisionAnalogFormat;
import com.miredex.apps.cebomultilogger.formatting.BaseAnalogFormat.MediumPrecisionAnalogFormat;
import com.miredex.apps.cebomultilogger.formatting.DecBinFormat;
import com.miredex.apps.cebomultilogger.formatting.DecFormat;
import com.miredex.apps.cebomultilogger.formatting.DecHexFormat;
import com.miredex.apps.cebomultilogger.plugins.IDeviceClass;
import com.miredex.apps.cebomultilogger.plugins.IExportPlugin;
import com.miredex.apps.cebomultilogger.plugins.IFormatting;
import com.miredex.apps.cebomultilogger.plugins.IProcessing;
import com.miredex.apps.cebomultilogger.processing.FrequencyAnalyzer;
import com.miredex.apps.cebomultilogger.processing.PassThrough;
import com.miredex.apps.cebomultilogger.processing.PT1000;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum PluginCentral {
	INSTANCE;

	/**
	 * These lists are filled only by initialize(). Before it runs, each getter returns an empty
	 * list, and every further call appends another full set of instances.
	 */
	private final List<IDeviceClass> devicePlugins = new ArrayList<>();
	private final List<IFormatting> formatters = new ArrayList<>();
	private final List<IProcessing> processings = new ArrayList<>();
	private final List<IExportPlugin> exportPlugins = new ArrayList<>();

	/**
	 * All plugins will be loaded into the central registry.
	 */
	void initialize(File path) {
		// The order of addition is the order callers see; DeviceDialogTest, for example, takes the
		// device class at index 0.
		devicePlugins.add(new CeboMsrDeviceClass());
		formatters.add(new MediumPrecisionAnalogFormat());
		formatters.add(new HighPrecisionAnalogFormat());
		formatters.add(new DecFormat());
		formatters.add(new DecHexFormat());
		formatters.add(new DecBinFormat());
		processings.add(new PassThrough());
		processings.add(new PT1000());
		processings.add(new FrequencyAnalyzer());
		exportPlugins.add(new CsvExport());
	}

	/**
	 * The field is returned without copying, so changes a caller makes to the list change the
	 * registry.
	 */
	public List<IDeviceClass> getDeviceClasses() {
		return devicePlugins;
	}

	public List<IFormatting> getFormattingClasses() {
		return formatters;
	}

	public List<IProcessing> getProcessingClasses() {
		return processings;
	}

	public List<IExportPlugin> getExportPlugins() {
		return exportPlugins;
	}
}
