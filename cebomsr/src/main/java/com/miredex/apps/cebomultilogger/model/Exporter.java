package com.miredex.apps.cebomultilogger.model;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Writes a finished recording out; createInstance gives a separately configurable copy.
 */
public interface Exporter {

	String getName();

	Exporter createInstance();

	boolean hasConfiguration();

	boolean isConfigurationValid();

	boolean configure(Shell shell);

	/**
	 * Progress is reported through the given ConfigValue.
	 */
	void export(ConfigValue progress, Recording recording, String name);

	List getOptions();

	void setOptions(List newOptions);

}
