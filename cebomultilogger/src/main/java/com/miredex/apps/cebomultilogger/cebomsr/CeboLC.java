/*
 * Describes one device class: its fixed channel counts, the voltage ranges it offers to analog
 * inputs, and a CeboMsrConfig edited through a dialog. getAnalogSources and getDigitalSources
 * create source objects bound to the given device. In each list a null entry separates the two
 * groups.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.plugins.IAnalogSource;
import com.miredex.apps.cebomultilogger.plugins.IDigitalSource;
import com.miredex.apps.cebomultilogger.plugins.IRange;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

class CeboLC implements ICeboMsrDeviceClass {

    private CeboMsrConfig _cfg = new CeboMsrConfig();

    /**
     * Builds four ranges with maximum values 10, 1, 0.1 and 0.01. Differential ranges double these
     * to 20, 2, 0.2 and 0.02.
     */
    private List<IRange> getRanges(boolean singleEnded) {
        List<IRange> r = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            float maxValue = (float) (10 / Math.pow(10, i));
            float f = maxValue * (singleEnded ? 1 : 2);
            String name;
            // Values below 1 are multiplied by 1000 and labelled in mV, so a differential 0.2
            // becomes a 200 mV label.
            if (f < 1) {
                // units of mV
                name = "\u00b1 " + NumberSupport.UI.toUnitString(f * 1000, 0, "mV");
            } else {
                // units of V
                name = "\u00b1 " + NumberSupport.UI.toUnitString(f, 0, "V");
            }
            // The loop index becomes the range id that inputs later pass to the device when
            // reading.
            r.add(new CeboMsrRange(i, name));
        }
        return r;
    }

    @Override
    public String getTypeName() {
        return "CeboLC";
    }

    @Override
    public ICeboMsrDeviceClass cloneInstance() {
        // The clone starts with a default configuration, not a copy of this one.
        return new CeboLC();
    }

    @Override
    public boolean configure(Shell parent) {
        // A null result from the dialog leaves the current configuration unchanged and reports
        // false.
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
        List<IAnalogSource> r = new ArrayList<>();
        for (int i = 0; i < getSingleEndedCount(); i++) {
            // Each input gets its own freshly built range list.
            r.add(new CeboMsrAnalogInput(true, i, getRanges(true), parent));
        }
        // Add array delimiter
        r.add(null);
        // The resulting list has 14 single-ended inputs, then null, then 7 differential inputs: 22
        // entries.
        for (int i = 0; i < getDifferentialCount(); i++) {
            r.add(new CeboMsrAnalogInput(false, i, getRanges(false), parent));
        }
        return r;
    }

    @Override
    public List<IDigitalSource> getDigitalSources(CeboMsrDevice parent) {
        List<IDigitalSource> r = new ArrayList<>();
        for (int i = 0; i < getDigiportCount(); i++) {
            r.add(new CeboMsrDigitalPort(i, parent));
        }
        // Add array delimiter
        r.add(null);
        // The digital list has 3 ports, then null, then 1 counter.
        for (int i = 0; i < getCounterCount(); i++) {
            r.add(new CeboMsrCounter(i, parent));
        }
        return r;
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
    public int getDigiportCount() {
        return 3;
    }

}
