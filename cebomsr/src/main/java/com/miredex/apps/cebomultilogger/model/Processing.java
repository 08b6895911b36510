/*
 * Pluggable processing step applied to a measurement with its timestamp, device and a live flag,
 * optionally configured through an SWT shell and copied by createInstance.
 */
package com.miredex.apps.cebomultilogger.model;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public interface Processing {

	String getName();

	void setOptions(List selections);

	boolean configure(Shell shell);

	Measurement process(Measurement input, long timestamp, Device device, boolean live);

	String getDescription();

	String getParamInfo();

	ProcessingCategory getCategory();
	
	Processing createInstance();
	
	boolean hasConfiguration();
	
	List getOptions();	
}
