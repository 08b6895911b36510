/*
 * Describes the CeboStick device model: four single-ended analog inputs, one digital port and one
 * counter, plus a CeboMsrConfig that the user edits through CeboMsrDlg. configure replaces the
 * stored config only when the dialog returns one, so cancelling keeps the earlier settings.
 * cloneInstance returns a new instance with a default config, not a copy of this one.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.plugins.IAnalogSource;
import com.miredex.apps.cebomultilogger.plugins.IDigitalSource;
import com.miredex.apps.cebomultilogger.plugins.IRange;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class CeboStick implements ICeboMsrDeviceClass {
	private CeboMsrConfig _cfg = new CeboMsrConfig();

	CeboStick() {
	}

	@Override
	public String getTypeName() {
		return "CeboStick";
	}

	@Override
	public ICeboMsrDeviceClass cloneInstance() {
		return new CeboStick();
	}

	@Override
	public boolean configure(Shell parent) {
		CeboMsrConfig cfg = (CeboMsrConfig) new CeboMsrDlg(parent, _cfg).open();
		if (cfg != null) {
			_cfg = cfg;
			return true;
		}
		return false;
	}

	@Override
	public CeboMsrConfig getConfig() {
		return _cfg;
	}

	@Override
	public void setConfig(CeboMsrConfig config) {
		_cfg = config;
	}

	@Override
	public List<IAnalogSource> getAnalogSources(CeboMsrDevice parent) {
		List<IAnalogSource> result = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			// Each input gets a single range with id 0, labelled with 3.3 formatted in volts.
			result.add(new CeboMsrAnalogInput(true, i,
					Arrays.asList(new IRange[] { new CeboMsrRange(0, NumberSupport.UI.toUnitString(3.3, 1, "V")) }),
					parent));
		}
		return result;
	}

	@Override
	public List<IDigitalSource> getDigitalSources(CeboMsrDevice parent) {
		List<IDigitalSource> result = new ArrayList<>();
		for (int i = 0; i < 1; i++) {
			result.add(new CeboMsrDigitalPort(i, parent));
		}
		// The list holds the digital port, then a null entry, then the counter, so callers must
		// allow null entries.
		result.add(null);
		for (int i = 0; i < 1; i++) {
			result.add(new CeboMsrCounter(i, parent));
		}
		return result;
	}

	@Override
	public int getSingleEndedCount() {
		return 4;
	}

	@Override
	public int getDifferentialCount() {
		return 0;
	}

	@Override
	public int getCounterCount() {
		return 1;
	}

	@Override
	public int getDigiportCount() {
		return 1;
	}
}
