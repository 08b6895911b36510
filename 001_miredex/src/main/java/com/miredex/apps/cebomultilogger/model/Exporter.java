package com.miredex.apps.cebomultilogger.model;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public interface Exporter {

	String getName();

	Exporter getParent();

	boolean isActive();

	boolean isRunning();

	boolean confirm(Shell shell);

	void export(ConfigValue outputFolderConfig, Recording recording, String format);

	List getOptions();

	void setOptions(List newOptions);

}
