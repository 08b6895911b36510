package com.miredex.cebo.cebomsr.examples;

import com.miredex.cebo.cebomsr.AnalogInput;
import com.miredex.cebo.cebomsr.AnalogOutput;
import com.miredex.cebo.cebomsr.CeboDevice;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.DigitalPort;
import com.miredex.cebo.cebomsr.Devices;

import java.io.IOException;
import java.util.List;

/**
 * This example shows you how to use the single IO functions like writing digital port and/or
 * analog output and reading digital port and/or analog input.
 */
public class SingleIoExample {
	/**
	 * In order to build up a working application, you have to be sure that a CEBO device can be
	 * used. Therefore, you have to enumerate the system and use any pre-connected CEBO Device.
	 */
	private void run() {
		try {
			// enumerate the system
			List<CeboDevice> deviceList = Devices.enumerate(DeviceType.CEBO_LC);
			// Only LC devices are enumerated, so with a STICK listed first the first LC is still
			// the one used.
			if (deviceList.isEmpty()) {
				return;
			}
			// use the first system item
			CeboDevice device = deviceList.get(0);
			// open the device
			device.open();
			// glue digital I/O & analog I/O
			passThrough(device);
			// close the device
			device.close();
		} catch (IOException e) {
			// Any IOException skips close, leaving the device open.
			e.printStackTrace();
		}
	}

	/**
	 * This method demonstrates, how to work with digital lines and analog channels.
	 */
	private void passThrough(CeboDevice device) throws IOException {
		DigitalPort aPort = (DigitalPort) device.getDigitalPorts().get(0);
		// Port 0 is only read and port 1 only written; mask 0xff on port 1 lets all eight low bits
		// of the read value through, e.g. 0x5A.
		DigitalPort bPort = (DigitalPort) device.getDigitalPorts().get(1);
		// make all 8 low bits on bPort output-capable
		bPort.setOutputEnableMask(0xff);
		// & write the value read from aPort to bPort
		bPort.writePort(aPort.readPort());
		// Read ain0 and write the value to ao1
		float ch0Value = ((AnalogInput) device.getSingleEndedInputs().get(0)).readValue();
		((AnalogOutput) device.getAnalogOutputs().get(1)).write(ch0Value);
		// Read ain1 and write the value to ao0
		float ch1Value = ((AnalogInput) device.getSingleEndedInputs().get(1)).readValue();
		((AnalogOutput) device.getAnalogOutputs().get(0)).write(ch1Value);
		// Release the channels
		device.reset();
	}

	public static void main(String[] args) {
		new SingleIoExample().run();
	}
}
