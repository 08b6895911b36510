/*
 * Estimates the frequency of a sampled signal by counting rising edges with hysteresis over a
 * sliding window of recent samples. transformValue passes each non-live sample to addValue, which
 * keeps one edge flag per sample in _states and a running total of true flags in _count. The
 * result is _count times the device frequency divided by the window length. Thresholds and window
 * size come from FrequencyAnalyzerDlg through configure, or from XML through setConfig, and are
 * written back by getConfig.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IProcessing;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.apps.cebomultilogger.plugins.ProcessingCategories;
import com.miredex.apps.cebomultilogger.plugins.Sample;
import com.hobb1t.xml2.XElement;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class FrequencyAnalyzer implements IProcessing {
	
	/**
	 * Default thresholds in volts; between them the trigger keeps its last state.
	 */
	private double _lower = -0.1, _upper = 0.1;
	private int _lookupSize = 512;
	/**
	 * Always equals the number of true entries in _states.
	 */
	private int _count = 0;
	/**
	 * Trigger state carried from one sample to the next.
	 */
	private boolean _hi = false;
	private final ArrayDeque<Boolean> _states = new ArrayDeque<>();
	
	private void addValue(double v) {
		// Trimming to one below the size before adding keeps at most _lookupSize flags; after the
		// size is lowered, several old flags are dropped at once.
		while (_states.size() > _lookupSize - 1) {
			boolean r = _states.poll();
			if (r) _count--;
		}

		// Schmitt trigger: count only rising edges crossing the upper threshold
		boolean change = false;
		// A high signal must fall below _lower before another rise can count, so noise between the
		// thresholds adds no edges.
		if (_hi) {
			if (v < _lower) {
				_hi = false;
			}
		} else {
			if (v > _upper) {
				_hi = true;
				change = true;
			}
		}
		_states.add(change);
		if (change) _count++;
	}
	
	@Override
	public String getTypeName() {
		return "FreqAna";
	}

	@Override
	public String getName() {
		return "Frequency Analyzer";
	}

	@Override
	public String getParamInfo() {
		return String.format("l/u: %s/%s, lus: %s",
				NumberSupport.UI.format(_lower),
				NumberSupport.UI.format(_upper),
				NumberSupport.UI.format(_lookupSize));
	}

	@Override
	public ProcessingCategories getCategory() {
		return ProcessingCategories.ANALOG_CONVERSION;
	}

	@Override
	public IProcessing createInstance() {
		return new FrequencyAnalyzer();
	}

	@Override
	public Sample transformValue(Sample value, long timeStamp, IDevice device, boolean live) {
		// Live samples return text only and leave the window and trigger state unchanged.
		if (live) return new Sample("N/A");
		if (device.getFrequency() <= 0) return new Sample(Double.NaN, "");
		
		addValue(value.getNumber().doubleValue());
		
		if (_states.isEmpty()) return new Sample(0, "Hz");
		// Example: device frequency 1024 with 512 flags gives ratio 2, and 10 counted edges give
		// 20 Hz.
		double ratio = device.getFrequency() / _states.size();
		double f = _count * ratio;
		return new Sample(f, "Hz");
	}

	@Override
	public boolean hasConfiguration() {
		return true;
	}

	@Override
	public boolean configure(Shell parent) {
		// The dialog starts from the current values; they are copied back only when it returns
		// true, and the existing window is kept.
		FrequencyAnalyzerDlg dlg = new FrequencyAnalyzerDlg(parent, _lower, _upper, _lookupSize);
		if (dlg.open()) {
			_lower = dlg.getLower();
			_upper = dlg.getUpper();
			_lookupSize = dlg.getLookupSize();
			
			return true;
		}
		return false;
	}

	@Override
	public List<XElement> getConfig() {
		XElement x = new XElement("config");
		x.setAttribute("lower", _lower);
		x.setAttribute("upper", _upper);
		x.setAttribute("lookupsize", _lookupSize);
		return Arrays.asList(x);
	}

	@Override
	public void setConfig(List<XElement> config) {
		// Each element overwrites the previous one, so the last wins; missing thresholds become
		// 0.0 and a missing size becomes 512.
		for (XElement x : config) {
			_lower   = x.getAttribute("lower", 0.0);
			_upper   = x.getAttribute("upper", 0.0);
			_lookupSize = x.getAttribute("lookupsize", 512);
		}
	}

}
