/*
 * Immutable capture settings: a capture mode, a trigger mode, a frequency and an output-trigger
 * flag. The defaults are frequency capture, TMO_PULSE, 1000 and no output trigger. The settings
 * convert to and from a single cebocfg XML element.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.hobb1t.xml2.XElement;

import java.util.Arrays;
import java.util.List;

public class CeboMsrConfig {

    private final int _captureMode;
    private final int _triggerMode;
    private final double _frequency;
    private final boolean _outputTrigger;

    /**
     * @return the captureMode
     */
    public int getCaptureMode() {
        return _captureMode;
    }

    /**
     * @return the triggerMode
     */
    public int getTriggerMode() {
        return _triggerMode;
    }

    /**
     * @return the frequency
     */
    public double getFrequency() {
        return _frequency;
    }

    /**
     * @return the outputTrigger
     */
    public boolean isOutputTrigger() {
        return _outputTrigger;
    }

    /**
     * Values for the capture mode.
     */
    public static final int CM_FREQUENCY = 0;
    public static final int CM_EXTERNAL = 1;

    /**
     * The TMO and TMI groups reuse the values 0 and 1, and the triggerMode field does not record
     * which group a value belongs to.
     */
    public static final int TMO_PULSE = 0;
    public static final int TMO_ALTERNATING = 1;

    public static final int TMI_RISING = 0;
    public static final int TMI_FALLING = 1;
    public static final int TMI_ALTERNATING = 2;

    public CeboMsrConfig() {
        this(CM_FREQUENCY, TMO_PULSE, 1000, false);
    }

    public CeboMsrConfig(int captureMode, int triggerMode, double frequency, boolean outputTrigger) {
        _captureMode = captureMode;
        _triggerMode = triggerMode;
        _frequency = frequency;
        _outputTrigger = outputTrigger;
    }

    /**
     * Writes one cebocfg element with four attributes and wraps it in a fixed-size list.
     */
    public List<XElement> asXml() {
        XElement r = new XElement("cebocfg");
        r.setAttribute("capturemode", _captureMode);
        r.setAttribute("triggermode", _triggerMode);
        r.setAttribute("frequency", _frequency);
        r.setAttribute("outputtrigger", _outputTrigger);
        return Arrays.asList(r);
    }

    public static CeboMsrConfig fromXml(List<XElement> config) {
        CeboMsrConfig defaults = new CeboMsrConfig();
        // An empty list gives the defaults, and only the first element is ever read.
        if (config.isEmpty()) {
            return defaults;
        }
        XElement x = config.get(0);
        // A first element with any other name is ignored in favour of the defaults.
        if (!x.getName().equals("cebocfg")) {
            return defaults;
        }
        // Each attribute is read with the same default that the no-argument constructor uses,
        // passed as the second argument.
        return new CeboMsrConfig(
                x.getAttribute("capturemode", CM_FREQUENCY),
                x.getAttribute("triggermode", TMO_PULSE),
                x.getAttribute("frequency", 1000.0),
                x.getAttribute("outputtrigger", false));
    }

}
