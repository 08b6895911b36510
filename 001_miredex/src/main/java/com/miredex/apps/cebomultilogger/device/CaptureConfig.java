package com.miredex.apps.cebomultilogger.device;

import com.xmltree.XmlElement;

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
        this(0, 0, 1000.0, false);
    }
    
    public CaptureConfig(int captureMode, int triggerMode, double frequency, boolean outputTrigger) {
        this.captureMode = captureMode;
        this.triggerMode = triggerMode;
        this.frequency = frequency;
        this.outputTrigger = outputTrigger;
    }
    
    public List toPrefs() {
        XmlElement ce = new XmlElement("cebocfg");
        ce.setAttribute("capturemode", captureMode);
        ce.setAttribute("triggermode", triggerMode);
        ce.setAttribute("frequency", frequency);
        ce.setAttribute("outputtrigger", outputTrigger);
        return Arrays.asList(new XmlElement[] { ce });
    }
    
    public static CaptureConfig fromPrefs(List params) {
        CaptureConfig defaultConfig = new CaptureConfig();
        if (!params.isEmpty()) {
            XmlElement ce = (XmlElement) params.get(0);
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
