/*
 * Connects CeboDevice to the logger. It offers placeholder devices with the wildcard serial "*",
 * rebuilds devices from a saved name and serial, and lists the hardware currently attached. It
 * also binds and unbinds hardware ports for a list of logger devices. mapDevices binds exact
 * serial matches first, then gives the remaining units to wildcard devices of the matching type.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.DevicePlugin;
import com.miredex.cebo.cebomsr.CurrentSource;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.Devices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceProvider implements DevicePlugin {

    @Override
    public List listDevices() {
        // The serial "*" marks a device that mapDevices may bind to any attached unit of the same
        // type.
        return Arrays.asList(new Device[] {
                new CeboDevice(new CeboLcModel(), "-", "*", ""),
                new CeboDevice(new CeboStickModel(), "-", "*", "")
        });
    }

    @Override
    public Device createDevice(String name, String serial) {
        switch (name) {
            case "CeboLC": return new CeboDevice(new CeboLcModel(), "-", serial, "");
            case "CeboStick": return new CeboDevice(new CeboStickModel(), "-", serial, "");
            // An unknown model name yields null.
            default: return null;
        }
    }
    
    @Override
    public boolean isCompatible(Device p) {
        return p instanceof CeboDevice;
    }

    @Override
    public List loadDevices() throws IOException {
        // Each enumerated unit is opened only long enough to read its serial and description, then
        // closed. An unsupported type throws and ends the whole listing.
        List devices = Devices.enumerate(DeviceType.ALL);
        ArrayList projects = new ArrayList();
        com.miredex.cebo.cebomsr.CeboDevice cebo = null;
        try {
            Iterator it = devices.iterator();
            while(it.hasNext()) {
                cebo = (com.miredex.cebo.cebomsr.CeboDevice)it.next();
                try {
                    cebo.open();
                    String serial = cebo.getSerialNumber();
                    String info = cebo.getDescription();
                    if (cebo.getType() == DeviceType.CEBO_LC) {
                        // For LC units the info text lists the first two current sources with
                        // their reference currents in uA, one decimal digit each, joined by "; ".
                        String ref = "Current sources: ";
                        for (int i = 0; i < 2; ++i) {
                            CurrentSource src = (CurrentSource)cebo.getCurrentSources().get(i);
                            ref += src.getName() + " = " + NumberFormatter.UI.formatWithUnitDigits(src.getReferenceCurrent(), 1, "uA");
                            if (i == 0) ref += "; ";
                        }
                        // The port description is passed as the firmware argument, which
                        // getDescription shows as the firmware version.
                        projects.add(new CeboDevice(new CeboLcModel(), info, serial, ref));
                    } else if (cebo.getType() == DeviceType.CEBO_STICK) {
                        projects.add(new CeboDevice(new CeboStickModel(), info, serial, ""));
                    } else {
                        throw new RuntimeException("Device not supported.");
                    }
                } finally {
                    cebo.close();
                }
            }
            return projects;
        } finally {
            if (cebo != null) cebo.close();
        }
    }

    @Override
    public void mapDevices(List projects) throws IOException {
        List devices = Devices.enumerate(DeviceType.ALL);
        HashMap byserial = new HashMap();
        for (Iterator it = devices.iterator(); it.hasNext();) {
            com.miredex.cebo.cebomsr.CeboDevice cebo = (com.miredex.cebo.cebomsr.CeboDevice)it.next();
            // A unit whose open or serial read throws IOException is left out of the map and
            // cannot be bound.
            try {
                cebo.open();
                byserial.put(cebo.getSerialNumber(), cebo);
                // The unit is closed again here; setPort opens it when it is bound.
                cebo.close();
            } catch (IOException e) {
            }
        }
        
        
        for (Iterator it = projects.iterator(); it.hasNext();) {
            Device p = (Device)it.next();
            String serial = p.getSerial();
            // Each bound unit is removed from the map, so the wildcard pass below cannot give it
            // to a second device.
            if (!serial.equals("*") && byserial.containsKey(serial)) {
                ((CeboDevice)p).setPort((com.miredex.cebo.cebomsr.CeboDevice)byserial.get(serial));
                
                byserial.remove(serial);
            }
        }
        
        for (Iterator it = projects.iterator(); it.hasNext();) {
            Device p = (Device)it.next();
            if (p.getSerial().equals("*")) {
                // A wildcard device takes the first remaining unit of its type in HashMap
                // iteration order. When several units qualify, which one it gets is not fixed.
                for (Iterator it2 = byserial.keySet().iterator(); it2.hasNext();) {
                    String key = (String)it2.next();
                    com.miredex.cebo.cebomsr.CeboDevice cebo = (com.miredex.cebo.cebomsr.CeboDevice)byserial.get(key);
                    if (cebo.getType() == DeviceType.CEBO_LC && p.getDisplayName().equals("CeboLC")) {
                        ((CeboDevice)p).setPort(cebo);
                        byserial.remove(key);
                        // Breaking right after the remove is required, because advancing the
                        // key-set iterator after removing through the map throws
                        // ConcurrentModificationException.
                        break;
                    } else if (cebo.getType() == DeviceType.CEBO_STICK && p.getDisplayName().equals("CeboStick")) {
                        ((CeboDevice)p).setPort(cebo);
                        byserial.remove(key);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void unmapDevices(List projects) throws IOException {
        // setPort(null) closes each device's port and leaves the device unmapped. The cast
        // requires every entry to be a CeboDevice.
        for (Iterator it = projects.iterator(); it.hasNext();) {
            Device p = (Device)it.next();
            ((CeboDevice)p).setPort(null);
        }
        
    }

}
