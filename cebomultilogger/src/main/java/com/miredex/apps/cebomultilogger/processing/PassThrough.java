/*
 * A processing step that returns each sample unchanged and has no settings, so configure,
 * getConfig and setConfig do nothing useful.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IProcessing;
import com.miredex.apps.cebomultilogger.plugins.ProcessingCategories;
import com.miredex.apps.cebomultilogger.plugins.Sample;
import com.hobb1t.xml2.XElement;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class PassThrough implements IProcessing {

	@Override
	public String getTypeName() {
		return "PassThrough";
	}

	@Override
	public String getName() {
		return "Pass through";
	}

	@Override
	public String getParamInfo() {
		// No parameter text exists, so null is returned.
		return null;
	}

	@Override
	public ProcessingCategories getCategory() {
		return ProcessingCategories.MISCELLANEOUS;
	}

	@Override
	public IProcessing createInstance() {
		return new PassThrough();
	}

	@Override
	public Sample transformValue(Sample value, long timeStamp, IDevice device, boolean live) {
		// Returns the same Sample instance, not a copy, so the output is the input object itself.
		return value;
	}

	@Override
	public boolean hasConfiguration() {
		return false;
	}

	@Override
	public boolean configure(Shell parent) {
		// Returns false, meaning no dialog was shown and nothing was changed.
		return false;
	}

	@Override
	public List<XElement> getConfig() {
		// Returns null rather than an empty list, since there are no settings to save.
		return null;
	}

	@Override
	public void setConfig(List<XElement> config) {
	}

}
