/*
 * Estimates a signal's frequency offline by counting rising edges. process passes each sample to
 * pushSample, which applies hysteresis between the lower and upper voltage. pushSample records in
 * a bounded history whether that sample started a new high phase. The frequency is the edge count
 * in that window, scaled by the device frequency over the window length. configure edits the three
 * settings through FrequencyAnalyzerDialog, and getOptions and setOptions carry them as attributes
 * of one "config" element.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.miredex.apps.cebomultilogger.model.Processing;
import com.miredex.apps.cebomultilogger.model.ProcessingCategory;
import com.miredex.apps.cebomultilogger.model.Device;

import com.hobb1t.xml2.XElement;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class FrequencyAnalyzer implements Processing {
	private double lowerVoltage = -0.1;
	private double upperVoltage = 0.1;
	private int lookupSize = 512;
	private int aboveCount = 0;
	private boolean aboveThreshold = false;
	/**
	 * Holds one Boolean per recent sample, true only for a sample that triggered an edge;
	 * aboveCount equals the number of true entries.
	 */
	private final ArrayDeque history = new ArrayDeque();

	private void pushSample(double sample) {
		// Evicts the oldest entries until there is room for one more, so the history never exceeds
		// lookupSize; after lookupSize has been lowered, this drains several entries at once.
		while (history.size() > lookupSize-1) {
			{
				boolean wasAbove = (Boolean) history.poll();
				if (wasAbove)
					aboveCount--;
			}
		}

		boolean isAbove = false;

		// Hysteresis: once high, only a drop below lowerVoltage re-arms the detector; while low,
		// only a sample above upperVoltage counts, so noise between the two thresholds adds no
		// edges.
		if (aboveThreshold) {
			if (sample < lowerVoltage)
				aboveThreshold = false;
		} else {
			if (sample > upperVoltage) {
				isAbove = true;
				aboveThreshold = true;
			}
		}

		history.add(isAbove);

		if (isAbove) {
			aboveCount++;
		}
	}

	@Override
	public String getName() {
		return "FreqAna";
	}

	@Override
	public String getDescription() {
		return "Frequency Analyzer";
	}

	@Override
	public String getParamInfo() {
		return String.format("l/u: %s/%s, lus: %s", NumberFormatter.UI.format(lowerVoltage), NumberFormatter.UI.format(upperVoltage), NumberFormatter.UI.format(lookupSize));
	}

	@Override
	public ProcessingCategory getCategory() {
		return ProcessingCategory.ANALOG_CONVERSION;
	}

	@Override
	public Processing createInstance() {
		return new FrequencyAnalyzer();
	}

	@Override
	public Measurement process(Measurement input, long tick,
			Device device, boolean live) {
		// Live samples are rejected before pushSample, so they never enter the history.
		if (live)
			return new Measurement("N/A");

		if (device.getFrequency() <= 0)
			return new Measurement(Double.NaN, "");

		pushSample(input.getValue().doubleValue());

		if(history.isEmpty())
		{
			return new Measurement(0,"Hz");
		}
		
		// Example: a device frequency of 1024 and a full window of 512 samples give 2 per sample,
		// so 10 edges in the window yield 20 Hz.
		double dt = device.getFrequency() / history.size();
		
		double freq = aboveCount * dt;
		return new Measurement(freq, "Hz");
	}

	@Override
	public boolean hasConfiguration() {
		return true;
	}

	@Override
	public boolean configure(Shell parentShell) {
		FrequencyAnalyzerDialog config = new FrequencyAnalyzerDialog(parentShell, lowerVoltage, upperVoltage, lookupSize);
		if (config.open()) {
			lowerVoltage = config.getLowerVoltage();
			upperVoltage = config.getUpperVoltage();
			lookupSize = config.getLookupSize();
			return true;
		}
		return false;
	}

	@Override
	public List getOptions() {
		XElement config = new XElement("config");
		config.setAttribute("lower", lowerVoltage);
		config.setAttribute("upper", upperVoltage);
		config.setAttribute("lookupsize", lookupSize);
		return Arrays.asList(config);
	}

	@Override
	public void setOptions(List xConfig) {
		for (Iterator i = xConfig.iterator(); i.hasNext();) {
			XElement config = (XElement) i.next();
			lowerVoltage = config.getAttribute("lower", 0.0);
			upperVoltage = config.getAttribute("upper", 0.0);
			lookupSize = config.getAttribute("lookupsize", 512);
		}
	}
}
