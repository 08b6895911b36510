/*
 * Plugin entry point for CeboLC and CeboStick devices. It offers templates with the wildcard
 * serial "*", creates instances by type name, lists the connected hardware by briefly opening each
 * device, and binds logger devices to hardware. Binding tries exact serials first, then lets
 * wildcard devices take any remaining hardware of their type.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDeviceClass;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.cebo.cebomsr.CeboDevice;
import com.miredex.cebo.cebomsr.CurrentSource;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.Devices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CeboMsrDeviceClass implements IDeviceClass {

	@Override
	public String getPluginName() {
		return "CeboMsr";
	}

	@Override
	public List<IDevice> getSupportedDevices() {
		// The "*" serial marks these templates as wildcards that mapInstances binds to any free
		// device of the matching type.
		return Arrays.asList(new IDevice[] { new CeboMsrDevice(new CeboLC(), "-", "*", ""),
				new CeboMsrDevice(new CeboStick(), "-", "*", ""), });
	}

	@Override
	public IDevice createInstanceOf(final String type, final String serial) {
		// Unknown type names yield null.
		switch (type) {
		case "CeboLC":
			return new CeboMsrDevice(new CeboLC(), "-", serial, "");
		case "CeboStick":
			return new CeboMsrDevice(new CeboStick(), "-", serial, "");
		default:
			return null;
		}
	}

	@Override
	public boolean isCompatibleDevice(final IDevice device) {
		return device instanceof CeboMsrDevice;
	}

	@Override
	public List<IDevice> enumerateDevices() throws IOException {
		final ArrayList<IDevice> r = new ArrayList<>();
		CeboDevice d = null;
		try {
			final List<CeboDevice> devs = Devices.enumerate(DeviceType.ALL);
			for (final CeboDevice de : devs) {
				d = de;
				try {
					d.open();
					final String serial = d.getSerialNumber();
					final String fw = d.getDescription();
					// For a CebO LC, the info text names the first two current sources with their
					// reference currents, separated by "; ".
					if (d.getType() == DeviceType.CEBO_LC) {
						String info = "Current sources: ";
						for (int i = 0; i < 2; ++i) {
							final CurrentSource cs = (CurrentSource) d.getCurrentSources().get(i);
							info += cs.getName() + " = "
									+ NumberSupport.UI.toUnitString(cs.getReferenceCurrent(), 1, "uA");
							if (i == 0) {
								info += "; ";
							}
						}
						r.add(new CeboMsrDevice(new CeboLC(), fw, serial, info));
					} else if (de.getType() == DeviceType.CEBO_STICK) {
						r.add(new CeboMsrDevice(new CeboStick(), fw, serial, ""));
					} else {
						// Any other device type aborts the whole enumeration.
						throw new RuntimeException("Device not supported.");
					}
				} finally {
					d.close();
				}
			}
		} finally {
			if (d != null) {
				d.close();
			}
		}
		return r;
	}

	@Override
	public void mapInstances(List<IDevice> devices) throws IOException {
		// Removing each matched entry from m ensures that each hardware device is bound to at most
		// one logger device, and matching serials first stops wildcards from taking hardware that
		// was claimed by serial.
		final List<CeboDevice> rdevs = Devices.enumerate(DeviceType.ALL);
		final HashMap<String, CeboDevice> m = new HashMap<>();
		for (final CeboDevice d : rdevs) {
			try {
				d.open();
				m.put(d.getSerialNumber(), d);
				// Closed again here; setRealDevice reopens it once it is bound.
				d.close();
			} catch (final IOException e) {
				// ignore devices we were unable to open
			}
		}

		for (final IDevice d : devices) {
			final String serial = d.getSerialNumber();
			if (!serial.equals("*")) {
				if (m.containsKey(serial)) {
					((CeboMsrDevice) d).setRealDevice(m.get(serial));
					m.remove(serial);
				}
			}
		}

		for (final IDevice d : devices) {
			final String serial = d.getSerialNumber();
			if (serial.equals("*")) {
				for (final String k : m.keySet()) {
					final CeboDevice dev = m.get(k);
					if (((dev.getType() == DeviceType.CEBO_LC) && (d.getTypeName().equals("CeboLC")))
							|| ((dev.getType() == DeviceType.CEBO_STICK) && (d.getTypeName().equals("CeboStick")))) {
						((CeboMsrDevice) d).setRealDevice(dev);
						m.remove(k);
						// Leaving the loop right after m.remove avoids continuing to iterate a
						// keySet that was just modified.
						break;
					}
				}
			}
		}
	}

	@Override
	public void unmapInstances(List<IDevice> devices) throws IOException {
		// Detaching through setRealDevice(null) closes each bound hardware device.
		for (IDevice dev : devices) {
			((CeboMsrDevice) dev).setRealDevice(null);
		}
	}

}
