/*
 * Base device keeping a name and a serial, notifying registered listeners only on real changes,
 * and looking channels up by key across the subclass's analog and digital channel lists.
 */
package com.miredex.apps.cebomultilogger.model;

import java.util.ArrayList;

public abstract class AbstractNamedItem implements Device {

	protected String name = "unnamed";

	protected String serial = "*";

	private final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

	protected void notifyListeners(String reason) {
		for (ChangeListener listener : listeners) {
			listener.onChange(reason);
		}
	}

	protected AbstractNamedItem(String serial) {
		super();
		this.serial = serial;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (this.name.equals(name))
			return;
		this.name = name;
		notifyListeners("Name changed");
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		if (this.serial.equals(serial))
			return;
		this.serial = serial;
		notifyListeners("Serial changed");
	}

	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Analog channels are searched first, so a key present in both lists yields the analog
	 * channel; null entries are skipped and null is returned when nothing matches.
	 */
	public Channel findChannel(String key) {
		for (Object item : getAnalogChannels()) {
			Channel p = (Channel) item;
			if ((null != p) && p.getKey().equals(key))
				return p;
		}
		for (Object item : getDigitalChannels()) {
			Channel r = (Channel) item;
			if ((null != r) && r.getKey().equals(key))
				return r;
		}
		return null;
	}

}
