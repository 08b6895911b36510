package com.miredex.cebo.cebomsr.examples;

import com.miredex.cebo.cebomsr.CeboDevice;
import com.miredex.cebo.cebomsr.Counter;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.DigitalPort;
import com.miredex.cebo.cebomsr.Devices;

import java.io.IOException;
import java.util.List;

/**
 *
 * This program demonstrates how to use the counter.
 *
 */
public class CounterExample {

    //Function showing how to work with counters.
    private void runCounter(CeboDevice stick) throws IOException {
        // Both lookups take index 0, so the device must offer at least one digital port and one
        // counter, or get throws IndexOutOfBoundsException.
        DigitalPort port = (DigitalPort) stick.getDigitalPorts().get(0);
        Counter counter = (Counter) stick.getCounters().get(0);

        // Only bit 0x2 is made an output, so the writes below drive just that bit; each
        // high-then-low pair is one pulse.
        port.setOutputEnableMask(0x2);

        //Enable the counter. Read the current value.
        counter.setEnabled(true);
        System.out.println("Counter before starting: " + counter.getCount());

        //Generate 3 consecutive pulses on bit 0x2.
        for (int i = 0; i < 3; ++i) {
            port.writePort(0x2);
            port.writePort(0x0);
        }

        //Read the counter again.
        System.out.println("Counter should be 3: " + counter.getCount());

        //Reset the counter, disable it and read it again.
        counter.reset();
        // The reset comes before disabling, and the next read prints 0; pulses written while
        // disabled leave it at 0.
        counter.setEnabled(false);

        System.out.println("Counter should be 0: " + counter.getCount());

        //With the counter disabled, generate 3 pulses on bit 0x2 again.
        for (int i = 0; i < 3; ++i) {
            port.writePort(0x2);
            port.writePort(0x0);
        }

        //The counter should still be 0.
        System.out.println("Counter should still be 0: " + counter.getCount());
    }

    /**
	 * Enumerates the system to be sure that a CEBO device can be found. Returns if no CEBO
	 * devices are found.
	 */
    private void run() {
        try {
            List<CeboDevice> deviceList = Devices.enumerate(DeviceType.ALL);

            if (deviceList.isEmpty()) {
                return;
            }

            CeboDevice stick = deviceList.get(0);

            stick.open();
            runCounter(stick);
            // Skipped when an IOException is thrown above; the device then stays open.
            stick.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        new CounterExample().run();
    }
}
