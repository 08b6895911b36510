package com.miredex.cebo.cebomsr.examples;

import com.miredex.cebo.cebomsr.AnalogInput;
import com.miredex.cebo.cebomsr.CeboDevice;
import com.miredex.cebo.cebomsr.CurrentSource;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.DigitalPort;
import com.miredex.cebo.cebomsr.Devices;
import com.miredex.cebo.cebomsr.Range;

import java.io.IOException;
import java.util.List;

/**
 * This example shows you how to use the general functions to obtain various information like
 * firmware version, device description.
 */
public class InfoExample {

    /**
     * Prints type, API version, description, name, serial number and temperature, then every
     * current source, the first single-ended input and the first digital port.
     */
    private void printInfo(CeboDevice device) throws java.io.IOException {
        System.out.println("Device type: " + device.getType().getLabel());

        System.out.println("API vers: " + Devices.getApiVersion());
        System.out.println("Firmware ver: " + device.getDescription());

        System.out.println("Identifier: " + device.getDeviceName());
        System.out.println("Serial number: " + device.getSerialNumber());
        System.out.println("Temperature: " + device.getTemperature());

        // Obtain the informations for all current sources and print them
        List<CurrentSource> currentSourceList = device.getCurrentSources();
        for (CurrentSource currentSource : currentSourceList) {
            System.out.println(
                    "Reference current of " + currentSource.getName() + ": "
                            + currentSource.getReferenceCurrent() + " uA");
        }

        // Show how to read the infos about the first single ended input
        AnalogInput ain = (AnalogInput) device.getSingleEndedInputs().get(0);
        System.out.println("Info for single ended input " + ain.getName() + ":");
        // Inter-channel delays are printed in microseconds; each range below also reports its own
        // default delay.
        System.out.println("  Min. ICD: " + ain.getMinInterChannelDelay() + " us");
        System.out.println("  Current range: " + ain.getRange().getMin() + " V to "
                + ain.getRange().getMax() + " V");

        System.out.println("Supported ranges:");
        // The loop index doubles as the range number printed, e.g. "Range #1 range: -1.0 V to 1.0
        // V".
        for (int i = 0; i < ain.getRanges().size(); ++i) {
            Range range = (Range) ain.getRanges().get(i);
            System.out.println(
                    "    Range #" + i + " range: " + range.getMin() + " V to " + range.getMax()
                            + " V, " + "Def. ICD: " + ain.getDefaultInterChannelDelay(range) + " us");
        }

        // Show how to read the infos about the first digital port
        DigitalPort dp = (DigitalPort) device.getDigitalPorts().get(0);
        System.out.println("Info for digital port " + dp.getName() + ":");

        System.out.println("  Count of I/O's: " + dp.getIoCount());
        // I/Os are numbered 0 to getIoCount() - 1, e.g. "I/O #7:DIO0.7" for the eighth I/O of port
        // 0.
        for (int i = 0; i < dp.getIoCount(); ++i) {
            System.out.println("    I/O #" + i + ":" + dp.getIoName(i));
        }
    }

    /**
     * Enumerates the system to be sure that a CEBO device can be found. Returns if no CEBO
     * devices are found.
     */
    private void run() {
        // Each exception class the library maps errors to is caught and printed; any other
        // exception leaves main, and after any failure the device stays open.
        try {
            List<CeboDevice> deviceList = Devices.enumerate(DeviceType.ALL);

            if (deviceList.isEmpty()) {
                return;
            }
            CeboDevice device = deviceList.get(0);

            device.open();
            printInfo(device);

            device.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        new InfoExample().run();
    }
}
