/*
 * Contract for one device channel: key, value type, unit and owning device, plus a name,
 * processing step and display format that listeners can watch.
 */
package com.miredex.apps.cebomultilogger.model;

public interface Channel {
	String getKey();
	ValueType getValueType();
	String getUnit();
	Device getDevice();
	
	String getName();
	void setName(String name);
	
	Processing getProcessing();
	void setProcessing(Processing newProcessing);
	
	DisplayFormat getFormat();
	void setFormat(DisplayFormat newProcessing);
	
	void addListener(ChangeListener changeListener);
}
