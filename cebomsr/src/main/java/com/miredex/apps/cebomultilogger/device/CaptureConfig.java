/*
 * Holds unchangeable acquisition settings: capture mode, trigger mode, sample frequency and
 * whether the trigger line is driven as an output. The settings convert to and from a one-element
 * XElement list for saving preferences. fromPrefs reads back what toPrefs writes and falls back to
 * a default for each attribute.
 */
package com.miredex.apps.cebomultilogger.device;

import com.hobb1t.xml2.XElement;

import java.util.Arrays;
import java.util.List;

public class CaptureConfig {
    
    private final int captureMode;
    private final int triggerMode;
    private final double frequency;
    private final boolean outputTrigger;
    
    public int getCaptureMode() {
        return captureMode;
    }
    
    public int getTriggerMode() {
        return triggerMode;
    }
    
    public double getFrequency() {
        return frequency;
    }
    
    public boolean isOutputTrigger() {
        return outputTrigger;
    }
    
    public CaptureConfig() {
        // Defaults are capture mode 0 (constant frequency in CeboDevice.record), trigger mode 0,
        // frequency 1000.0 and no output trigger.
        this(0, 0, 1000.0, false);
    }
    
    public CaptureConfig(int captureMode, int triggerMode, double frequency, boolean outputTrigger) {
        this.captureMode = captureMode;
        this.triggerMode = triggerMode;
        this.frequency = frequency;
        this.outputTrigger = outputTrigger;
    }
    
    public List toPrefs() {
        XElement ce = new XElement("cebocfg");
        ce.setAttribute("capturemode", captureMode);
        ce.setAttribute("triggermode", triggerMode);
        ce.setAttribute("frequency", frequency);
        ce.setAttribute("outputtrigger", outputTrigger);
        return Arrays.asList(new XElement[] { ce });
    }
    
    public static CaptureConfig fromPrefs(List params) {
        CaptureConfig defaultConfig = new CaptureConfig();
        // Only the first element is examined. An empty list, or a first element not named cebocfg,
        // yields the defaults. A missing attribute falls back to the same value the no-argument
        // constructor uses.
        if (!params.isEmpty()) {
            XElement ce = (XElement) params.get(0);
            if (ce.getName().equals("cebocfg")) {
                return new CaptureConfig(
                        ce.getAttribute("capturemode", 0),
                        ce.getAttribute("triggermode", 0),
                        ce.getAttribute("frequency", 1000.0),
                        ce.getAttribute("outputtrigger", false)
                );
            }
        }
        return defaultConfig;
    }
    
}
