/*
 * Describes the CeboStick device: its fixed channel counts, the channel objects built for a
 * device, and capture settings edited through CaptureConfigDialog. Each instance holds its own
 * CaptureConfig, which is replaced as a whole on confirm or setSettings().
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.ChannelInfo;
import com.miredex.apps.cebomultilogger.model.NumberFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Device model for CeboStick.
 */
public class CeboStickModel implements DeviceModel {
    
    /** Current settings */
    private CaptureConfig settings;
    
    /**
     * Constructor.
     */
    CeboStickModel() {
        settings = new CaptureConfig();
    }
    
    @Override
    public String getName() {
        return "CeboStick";
    }
    
    @Override
    public DeviceModel copy() {
        // The copy starts from a new default CaptureConfig; the current settings are not carried
        // over.
        return new CeboStickModel();
    }

    @Override
    public boolean configure(Shell parent) {
        // open() returns null when the dialog was cancelled, which leaves settings unchanged.
        CaptureConfig result = (CaptureConfig) new CaptureConfigDialog(parent, settings).open();
        if (result != null) {
            settings = result;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public CaptureConfig getSettings() {
        return settings;
    }

    @Override
    public void setSettings(CaptureConfig settings) {
        this.settings = settings;
    }

    @Override
    public List getAnalogChannels(CeboDevice parent) {
        List result = new ArrayList();
        // Four single-ended inputs, matching getSingleEndedCount(), each with a single range entry
        // whose id is 0.
        for (int i = 0; i < 4; i++) {
            result.add(new AnalogInput(true, i, Arrays.asList(new ChannelInfo[] {
                new VoltageRange(0, NumberFormatter.UI.formatWithUnitDigits(3.3, 1, "V"))
            }), parent));
        }
        return result;
    }

    @Override
    public List getDigitalChannels(CeboDevice parent) {
        List result = new ArrayList();
        for (int i = 0; i < 1; i++) {
            result.add(new DigitalInput(i, parent));
        }
        // The list holds digital inputs, then one null entry, then counters, so consumers must
        // accept a null element.
        result.add(null);
        for (int i = 0; i < 1; i++) {
            result.add(new CounterInput(i, parent));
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
    public int getDigitalPortCount() {
        return 1;
    }
}
