package com.miredex.apps.cebomultilogger.device;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Interface to abstract a device type.
 */
interface DeviceModel {
    
    /**
     * @return device type name
     */
    String getName();
    
    /**
     * @return new instance of this device type
     */
    DeviceModel copy();
    
    /**
     * Configure capture parameters.
     * @param parent parent shell
     * @return true if settings have been confirmed
     */
    boolean configure(Shell parent);
    
    /**
     * @return settings object
     */
    CaptureConfig getSettings();
    
    /**
     * @param settings new settings to set
     */
    void setSettings(CaptureConfig settings);
    
    /**
     * Generate analog channels for a device.
     * @param parent corresponding device described
     * @return list of channels
     */
    List getAnalogChannels(CeboDevice parent);
    
    /**
     * Generate digital channels for a device.
     * @param parent corresponding device described
     * @return list of channels
     */
    List getDigitalChannels(CeboDevice parent);
    
    /**
     * @return number of single ended inputs
     */
    int getSingleEndedCount();
    
    /**
     * @return number of differential inputs
     */
    int getDifferentialCount();
    
    /**
     * @return number of counters
     */
    int getCounterCount();
    
    /**
     * @return number of digital ports
     */
    int getDigitalPortCount();

}
