/*
 * Per-model behaviour of a CeboMsr device: its type name, dialog-based configuration, the analog
 * and digital sources it exposes for a given CeboMsrDevice, and its channel counts.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.plugins.IAnalogSource;
import com.miredex.apps.cebomultilogger.plugins.IDigitalSource;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

interface ICeboMsrDeviceClass {
	String getTypeName();

	ICeboMsrDeviceClass cloneInstance();

	boolean configure(Shell parent);

	CeboMsrConfig getConfig();

	void setConfig(CeboMsrConfig config);

	List<IAnalogSource> getAnalogSources(CeboMsrDevice parent);

	List<IDigitalSource> getDigitalSources(CeboMsrDevice parent);

	int getSingleEndedCount();

	int getDifferentialCount();

	int getCounterCount();

	int getDigiportCount();
}
