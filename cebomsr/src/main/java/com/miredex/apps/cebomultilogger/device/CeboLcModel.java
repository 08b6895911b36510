/*
 * Describes the LC-type device: 14 single-ended and 7 differential analog inputs, 3 digital ports
 * and 1 counter. It builds the channel objects for a CeboDevice from those counts. It also holds
 * the current CaptureConfig. configure replaces the config only when the dialog returns a result,
 * and reports whether it did.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

class CeboLcModel implements DeviceModel {
    
    private CaptureConfig config = new CaptureConfig();
    
    /**
     * Builds four ranges by dividing 10 by powers of ten, doubled for differential inputs.
     * Single-ended inputs get 10 V, 1 V, 100 mV and 10 mV; differential inputs get 20 V, 2 V, 200
     * mV and 20 mV. Values below 1 V are labelled in mV. Each range's id is its position i.
     */
    private List buildVoltageRanges(boolean singleEnded) {
        ArrayList pins = new ArrayList();
        for (int i = 0; i < 4; ++i) {
            float v = (float)(10d / Math.pow(10, i)) * (singleEnded ? 1 : 2);
            String desc;
            if (v < 1f) desc = "\u00B1 " + NumberFormatter.UI.formatWithUnitDigits(v * 1000.0f, 0, "mV");
            else desc = "\u00B1 " + NumberFormatter.UI.formatWithUnitDigits(v, 0, "V");
            
            pins.add(new VoltageRange(i, desc));
        }
        return pins;
    }

    @Override
    public String getName() {
        return "CeboLC";
    }
    
    @Override
    public int getDigitalPortCount() {
        return 3;
    }

    @Override
    public int getSingleEndedCount() {
        return 14;
    }
    
    @Override
    public int getDifferentialCount() {
        return 7;
    }
    
    @Override
    public int getCounterCount() {
        return 1;
    }

    @Override
    public DeviceModel copy() {
        // The copy starts with default settings rather than this model's config.
        return new CeboLcModel();
    }

    @Override
    public boolean configure(Shell parent) {
        CaptureConfig tmp = (CaptureConfig)new CaptureConfigDialog(parent, config).open();
        if (tmp != null) {
            config = tmp;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public CaptureConfig getSettings() {
        return config;
    }

    @Override
    public void setSettings(CaptureConfig cfg) {
        this.config = cfg;
    }

    @Override
    public List getAnalogChannels(CeboDevice parent) {
        ArrayList channels = new ArrayList();
        for (int i = 0; i < 14; ++i) {
            // Each channel gets its own range list, so changing one channel's list does not touch
            // another's.
            channels.add(new AnalogInput(true, i, buildVoltageRanges(true), parent));
        }
    
        // Add separator
        channels.add(null);
        
        for (int i = 0; i < 7; ++i) {
            channels.add(new AnalogInput(false, i, buildVoltageRanges(false), parent));
        }
        
        return channels;
    }

    @Override
    public List getDigitalChannels(CeboDevice parent) {
        ArrayList probes = new ArrayList();
        for (int i = 0; i < 3; ++i) {
            probes.add(new DigitalInput(i, parent));
        }
        
        // Add separator
        probes.add(null);
        
        for (int i = 0; i < 1; ++i) {
            probes.add(new CounterInput(i, parent));
        }
        
        return probes;
    }
}
