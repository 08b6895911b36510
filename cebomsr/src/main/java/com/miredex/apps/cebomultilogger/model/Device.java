/*
 * Contract for a measuring device: name and serial, change listeners, optional configuration
 * through an SWT shell, sampling frequency, analog and digital channel lists, and recording.
 */
package com.miredex.apps.cebomultilogger.model;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public interface Device {
	
	String getDisplayName();
	String getDescription();
	
	String getName();
	void setName(String name);

	String getSerial();
	void setSerial(String serial);
	
	boolean isMapped();
	void addListener(ChangeListener changeListener);
	
	Device duplicate();
	boolean hasConfiguration();
	
	boolean configure(Shell shell);
	
	List getConfig();
	void setConfig(List config);
	
	double getFrequency();
	
	List getAnalogChannels();
	List getDigitalChannels();
	Channel findChannel(String key);

	/**
	 * Declares both IOException and InterruptedException, so callers must handle device I/O
	 * failures and thread interruption.
	 */
	void record(List channels, Validatable stopCondition, DataWriter dataWriter, long startTime) throws IOException,
			InterruptedException;
}
