/*
 * Base channel holding a name, a processing step and a display format, telling its registered
 * listeners on the calling thread, in registration order, when one of them is set.
 */
package com.miredex.apps.cebomultilogger.model;

import com.miredex.apps.cebomultilogger.processing.PassThroughProcessor;

import java.util.ArrayList;

public abstract class AbstractChannel implements Channel {

	private String name = "unnamed";

	private Processing processing;

	private DisplayFormat format;

	private final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

	protected AbstractChannel(DisplayFormat format) {
		// A fresh channel starts with a pass-through processor, so its processing is not null
		// before any setter runs.
		processing = new PassThroughProcessor();
		this.format = format;
	}

	protected void notifyListeners(String reason) {
		for (ChangeListener listener : listeners)
			listener.onChange(reason);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Setting an equal name returns without an event; the processing and format setters notify
		// even when the value is unchanged.
		if (this.name.equals(name))
			return;
		this.name = name;
		notifyListeners("Name changed");
	}

	public Processing getProcessing() {
		return processing;
	}

	public void setProcessing(Processing processing) {
		this.processing = processing;
		notifyListeners("Processing changed");
	}

	public DisplayFormat getFormat() {
		return format;
	}

	public void setFormat(DisplayFormat format) {
		this.format = format;
		notifyListeners("Formatting modified");
	}

	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}
}
