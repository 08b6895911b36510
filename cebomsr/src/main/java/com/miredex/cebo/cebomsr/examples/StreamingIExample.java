/*
 * Demonstrates streamed acquisition on the first enumerated device. It picks a channel set by
 * device type and sets up the input frame before starting untriggered acquisition. It then reads
 * 20 blocks of 25 frames, printing only the first frame of each block. Acquisition is stopped
 * before the device is closed.
 */
package com.miredex.cebo.cebomsr.examples;

import com.miredex.cebo.cebomsr.CeboDevice;
import com.miredex.cebo.cebomsr.Channel;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.Devices;
import com.miredex.cebo.cebomsr.InputFrame;

import java.io.IOException;
import java.util.List;

public class StreamingIExample {

    // This example shows how to read from ain0, ain1, diff1, dp0 and dp1 of the cebo-lc.
    private void runFull(CeboDevice device) throws IOException {

        // define which channels to sample
        device.setupInputFrame(
                (Channel) device.getSingleEndedInputs().get(0),
                (Channel) device.getSingleEndedInputs().get(1),
                (Channel) device.getDifferentialInputs().get(1),
                (Channel) device.getDigitalPorts().get(0),
                (Channel) device.getDigitalPorts().get(1));

        // start streaming untriggered.
        device.startAcquisition(300.0f, 500, false);

        // read 20 times 25 frames
        for (int i = 0; i < 20; ++i) {
            // readFrames returns a raw List of 25 frames; only element 0 is printed and the other
            // 24 are dropped.
            InputFrame frame = (InputFrame) device.readFrames(25).get(0);

            // Frame getters index by position within each channel kind in the frame, not by the
            // device's channel numbering.
            System.out.println("DigitalPort #0: " + frame.getDigitalPort(0) + ", "
                    + "DigitalPort #1: " + frame.getDigitalPort(1) + ", " + "SingleEnded #0: "
                    + frame.getSingleEnded(0) + " V, " + "SingleEnded #1: " + frame.getSingleEnded(1)
                    + " V, " + "Differential #1: " + frame.getDifferential(1) + " V");
        }

        // Stops streaming after the 20 blocks so the device can then be closed.
        device.stopAcquisition();
    }

    // This example shows how to read from ain0, ain1 and dp0 of the cebo-stick.
    private void runBasic(CeboDevice device) throws IOException {

        // The stick variant samples three channels, so each frame holds two single-ended values
        // and one digital port value.
        device.setupInputFrame((Channel) device.getSingleEndedInputs().get(0),
                (Channel) device.getSingleEndedInputs().get(1),
                (Channel) device.getDigitalPorts().get(0));

        // Same untriggered start as runFull; it runs only after the frame layout has been set.
        device.startAcquisition(300.0f, 500, false);

        // read 20 times 25 frames
        for (int i = 0; i < 20; ++i) {

            InputFrame frame = (InputFrame) device.readFrames(25).get(0);

            System.out.println("DigitalPort #0: " + frame.getDigitalPort(0) + ", " + "SingleEnded #0: "
                    + frame.getSingleEnded(0) + " V, " + "SingleEnded #1: " + frame.getSingleEnded(1)
                    + " V");
        }

        device.stopAcquisition();
    }

    private void run() {
        try {
            // Enumerates every device type; with an empty list the method returns without opening
            // anything.
            List<CeboDevice> deviceList = Devices.enumerate(DeviceType.ALL);

            if (deviceList.isEmpty()) {
                return;
            }

            // get the first found device
            CeboDevice device = deviceList.get(0);
            device.open();

            // A CEBO_LC device gets the fuller channel set and a CEBO_STICK device the basic one.
            // Any other type throws a RuntimeException, which the IOException handler below does
            // not catch.
            if (device.getType() == DeviceType.CEBO_LC) {
                runFull(device);
            } else if (device.getType() == DeviceType.CEBO_STICK) {
                runBasic(device);
            } else {
                throw new RuntimeException("No supported device detected.");
            }

            device.close();
        } catch (IOException e) {
            // An IOException from any step ends the run here with a stack trace, and the remaining
            // steps are skipped.
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        new StreamingIExample().run();
    }
}
