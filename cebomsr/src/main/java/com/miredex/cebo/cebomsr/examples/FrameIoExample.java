package com.miredex.cebo.cebomsr.examples;

import com.miredex.cebo.cebomsr.CeboDevice;
import com.miredex.cebo.cebomsr.Channel;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.DigitalPort;
import com.miredex.cebo.cebomsr.Devices;
import com.miredex.cebo.cebomsr.InputFrame;
import com.miredex.cebo.cebomsr.OutputChannel;
import com.miredex.cebo.cebomsr.OutputFrame;

import java.io.IOException;
import java.util.List;

/**
 * Reads and writes whole frames: an LC gets the full channel set with outputs, a STICK only the
 * basic input set.
 */
public class FrameIoExample {

    /**
     * This method shows how to read from ain0, ain1, diff1, dp0, dp1 and counter0 and
     * how to write to dp2 and ao1.
     */
    private void runFull(CeboDevice device) throws IOException {
        // setup the input channels
        device.setupInputFrame(
                (Channel) device.getSingleEndedInputs().get(0),
                (Channel) device.getSingleEndedInputs().get(1),
                (Channel) device.getDifferentialInputs().get(1),
                (Channel) device.getDigitalPorts().get(0), (Channel) device.getDigitalPorts().get(1),
                (Channel) device.getCounters().get(0));

        // read 100 frames and print the channel values
        for (int i = 0; i < 100; ++i) {

            // Values in the frame are fetched by channel index, not by position in the setup list,
            // so getSingleEnded(1) is input 1.
            InputFrame frame = device.readFrame();

            System.out.println(
                    "DigitalPort #0: " + frame.getDigitalPort(0) + ", " + "DigitalPort #1: "
                    + frame.getDigitalPort(1) + ", " + "SingleEnded #0: " + frame.getSingleEnded(0)
                    + " V, " + "SingleEnded #1: " + frame.getSingleEnded(1) + " V, " + "Differential #1: "
                    + frame.getDifferential(1) + " V, " + "Counter #0: " + frame.getCounter(0));

        }

        // create output frame for the channels
        device.setupOutputFrame(
                (OutputChannel) device.getDigitalPorts().get(2),
                (OutputChannel) device.getAnalogOutputs().get(1));
        // activate digital port 2
        ((DigitalPort) device.getDigitalPorts().get(2)).setOutputEnableMask(0xf);
        // create a output frame to hold the output channel values
        OutputFrame outputFrame = device.createOutputFrame();
        // write 100 frames and change each loop the ouput values
        for (int i = 0; i < 100; ++i) {
            // set analog and digital output values
            outputFrame.setAnalogValue(1, (float) (3.0 * Math.sin(i / 100.0f)));
            // i runs 0 to 99, but mask 0xf enables only four I/Os; the last value, 99 (0x63),
            // reaches the pins as 0x03. The analog value above ends at 3 sin(0.99), about 2.5081
            // V.
            outputFrame.setDigitalValue(2, i);

            // write this frame
            device.writeFrame(outputFrame);
        }

        // Resets the device after both loops, before run closes it.
        device.reset();
    }

    /**
     * This method shows how to read from ain0, ain1, dp0 and counter0.
     */
    private void runBasic(CeboDevice device) throws IOException {
        // setup the input channels
        device.setupInputFrame((Channel) device.getSingleEndedInputs().get(0),
                (Channel) device.getSingleEndedInputs().get(1),
                (Channel) device.getDigitalPorts().get(0), (Channel) device.getCounters().get(0));

        // read 100 frames and print the channel values
        for (int i = 0; i < 100; ++i) {

            InputFrame frame = device.readFrame();

            System.out.println("DigitalPort #0: " + frame.getDigitalPort(0) + ", " + "SingleEnded #0: "
                    + frame.getSingleEnded(0) + " V, " + "SingleEnded #1: " + frame.getSingleEnded(1)
                    + " V, " + "Counter #0: " + frame.getCounter(0));

        }

        device.reset();

    }

    private void run() {
        try {
            List<CeboDevice> deviceList = Devices.enumerate(DeviceType.ALL);

            if (deviceList.isEmpty()) {
                return;
            }

            CeboDevice device = deviceList.get(0);
            device.open();

            // Any other type throws a RuntimeException, which the IOException handler does not
            // catch; the device is then left open.
            if (device.getType() == DeviceType.CEBO_LC) {
                runFull(device);
            } else if (device.getType() == DeviceType.CEBO_STICK) {
                runBasic(device);
            } else {
                throw new RuntimeException("No supported device detected.");
            }

            device.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        new FrameIoExample().run();
    }
}
