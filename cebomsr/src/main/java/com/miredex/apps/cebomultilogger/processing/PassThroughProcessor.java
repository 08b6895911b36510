/*
 * Processing step that returns each input measurement unchanged, whether live or not, and keeps no
 * state. It has no settings: hasConfiguration and configure report false, and setOptions ignores
 * its argument. getParamInfo and getOptions return null, so their callers must handle null.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.Processing;
import com.miredex.apps.cebomultilogger.model.ProcessingCategory;
import com.miredex.apps.cebomultilogger.model.Device;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class PassThroughProcessor implements Processing {

	@Override
	public String getName() {
		return "PassThrough";
	}

	@Override
	public String getDescription() {
		return "Pass through";
	}

	@Override
	public String getParamInfo() {
		return null;
	}

	@Override
	public ProcessingCategory getCategory() {
		return ProcessingCategory.MISCELLANEOUS;
	}

	@Override
	public Processing createInstance() {
		return new PassThroughProcessor();
	}

	@Override
	public Measurement process(Measurement input, long tick,
			Device device, boolean live) {
		return input;
	}

	@Override
	public boolean hasConfiguration() {
		return false;
	}

	@Override
	public boolean configure(Shell parentShell) {
		return false;
	}

	@Override
	public List getOptions() {
		return null;
	}

	@Override
	public void setOptions(List xConfig) {
	}
}
