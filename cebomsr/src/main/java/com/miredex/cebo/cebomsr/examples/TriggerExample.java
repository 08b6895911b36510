package com.miredex.cebo.cebomsr.examples;

import com.miredex.cebo.cebomsr.CeboDevice;
import com.miredex.cebo.cebomsr.Channel;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.Devices;
import com.miredex.cebo.cebomsr.InputFrame;
import com.miredex.cebo.cebomsr.Trigger;
import com.miredex.cebo.cebomsr.TriggerMode;

import java.io.IOException;
import java.util.List;

/**
 * This example demonstrates the usage of Trigger Out and Trigger In interconnection between two
 * modules. For successful execution the program needs two modules to be enumerated.
 *
 */
public class TriggerExample {

    /** prints all frames in a list */
    private void printFrames(String prefix, List<InputFrame> frames) {
        for (InputFrame frame : frames) {
            System.out.println(prefix + ": " + "se#0: " + frame.getSingleEnded(0) + " V, " + "dp#0: "
                    + frame.getDigitalPort(0));
        }
    }

    /**
     * Start master and slave and read the Input Frames until 10 frames were read from both devices
     */
    private void sampleFrames(CeboDevice master, CeboDevice slave) throws IOException {

        slave.startAcquisitionAtDefaultRate();
        master.startContinuous(50.0f, false);

        int masterCount = 0;
        int slaveCount = 0;

        // Read frames from the dequeues until enough values have been evaluated.
        while (masterCount < 10 || slaveCount < 10) {

            // Get the available frames from the masters queue.
            List<InputFrame> masterFrames = master.readAvailableFrames();
            printFrames("master", masterFrames);
            masterCount += masterFrames.size();

            // Get the available frames from the slaves queue.
            List<InputFrame> slaveFrames = slave.readAvailableFrames();
            printFrames("slave", slaveFrames);
            slaveCount += slaveFrames.size();

            // Sleep a moment to give the devices some time to acquire frames.
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
            }
        }

        slave.stopAcquisition();
        master.stopAcquisition();
    }

    /**
     * Configures the trigger so that acquisition start and stop cause the master module to generate
     * a trigger signal and the slave module can only be started and stopped by the trigger signal.
     */
    private void configureTriggers(CeboDevice master, CeboDevice slave) throws IOException {

        ((Trigger) master.getAuxInputs().get(0)).setConfig(TriggerMode.OutputAlternating);
        ((Trigger) slave.getAuxInputs().get(0)).setConfig(TriggerMode.InputAlternating);

        // Open input frames containing ain0 & dp0 on the master..
        master.setupInputFrame(
                (Channel)master.getSingleEndedInputs().get(0),
                (Channel)master.getDigitalPorts().get(0));

        // .. and the slave.
        slave.setupInputFrame(
                (Channel)slave.getSingleEndedInputs().get(0),
                (Channel)slave.getDigitalPorts().get(0));
    }

    private void run() {
        try {
            List<CeboDevice> deviceList = Devices.enumerate(DeviceType.CEBO_LC);
            if (2 != deviceList.size()) {
                System.out.println("Exactly two devices are required.");
                return;
            }

            CeboDevice master = deviceList.get(0);
            master.open();
            System.out.println("Master: " + master.getSerialNumber() + "@" + master.getDeviceName());

            CeboDevice slave = deviceList.get(1);
            slave.open();
            System.out.println("Slave: " + slave.getSerialNumber() + "@" + slave.getDeviceName());

            configureTriggers(master, slave);
            sampleFrames(master, slave);

            master.close();
            slave.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        new TriggerExample().run();
    }
}
