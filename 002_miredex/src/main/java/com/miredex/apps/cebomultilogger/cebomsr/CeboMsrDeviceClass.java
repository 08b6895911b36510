package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDeviceClass;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.cebomsr.CurrentSource;
import com.miredex.cebomsr.Device;
import com.miredex.cebomsr.DeviceType;
import com.miredex.cebomsr.LibraryInterface;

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
		return Arrays.asList(new IDevice[] { new CeboMsrDevice(new CeboLC(), "-", "*", ""),
				new CeboMsrDevice(new CeboStick(), "-", "*", ""), });
	}

	@Override
	public IDevice createInstanceOf(final String type, final String serial) {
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
		Device d = null;
		try {
			final List<Device> devs = LibraryInterface.enumerate(DeviceType.All);
			for (final Device de : devs) {
				d = de;
				try {
					d.open();
					final String serial = d.getSerialNumber();
					final String fw = d.getFirmwareVersion();
					if (d.getDeviceType() == DeviceType.CeboLC) {
						String info = "Current sources: ";
						for (int i = 0; i < 2; ++i) {
							final CurrentSource cs = d.getCurrentSources().get(i);
							info += cs.getName() + " = "
									+ NumberSupport.UI.toUnitString(cs.getReferenceCurrent(), 1, "uA");
							if (i == 0) {
								info += "; ";
							}
						}
						r.add(new CeboMsrDevice(new CeboLC(), fw, serial, info));
					} else if (de.getDeviceType() == DeviceType.CeboStick) {
						r.add(new CeboMsrDevice(new CeboStick(), fw, serial, ""));
					} else {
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
		final List<Device> rdevs = LibraryInterface.enumerate(DeviceType.All);
		final HashMap<String, Device> m = new HashMap<>();
		for (final Device d : rdevs) {
			try {
				d.open();
				m.put(d.getSerialNumber(), d);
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
					final Device dev = m.get(k);
					if (((dev.getDeviceType() == DeviceType.CeboLC) && (d.getTypeName().equals("CeboLC")))
							|| ((dev.getDeviceType() == DeviceType.CeboStick) && (d.getTypeName().equals("CeboStick")))) {
						((CeboMsrDevice) d).setRealDevice(dev);
						m.remove(k);
						break;
					}
				}
			}
		}
	}

	@Override
	public void unmapInstances(List<IDevice> devices) throws IOException {
		for (IDevice dev : devices) {
			((CeboMsrDevice) dev).setRealDevice(null);
		}
	}

}
