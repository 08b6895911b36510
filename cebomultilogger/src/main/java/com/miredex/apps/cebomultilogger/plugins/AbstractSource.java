/*
 * Holds the name, processing and formatting a source carries, and notifies each registered
 * observer, with a short reason, whenever a setter stores a value.
 */
package com.miredex.apps.cebomultilogger.plugins;

import com.miredex.apps.cebomultilogger.processing.PassThrough;

import java.util.ArrayList;

/**
 * Baseline implementation for all sources inheriting the
 * {@link ISource} interface.
 */
public abstract class AbstractSource implements ISource {

	/**
	 * A new source starts with a PassThrough processing, so getProcessing returns one before
	 * setProcessing is ever called.
	 */
	private IProcessing _processing = new PassThrough();
	private IFormatting _formatting;

	private String _name = "unnamed";

	private final ArrayList<IObserver> _observers = new ArrayList<IObserver>();

	protected void setModified(String reason) {
		for (IObserver o : _observers)
			o.modified(reason);
	}

	protected AbstractSource(IFormatting defaultFormatting) {
		_formatting = defaultFormatting;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public void setName(String name) {
		// An equal name returns early, so observers hear only of real name changes.
		if (_name.equals(name))
			return;
		_name = name;
		setModified("Name changed");
	}

	@Override
	public IProcessing getProcessing() {
		return _processing;
	}

	@Override
	public void setProcessing(IProcessing processing) {
		// Unlike setName, this stores and notifies even when the same processing is set again.
		_processing = processing;
		setModified("Processing changed");
	}

	@Override
	public IFormatting getFormatting() {
		return _formatting;
	}

	@Override
	public void setFormatting(IFormatting formatting) {
		_formatting = formatting;
		setModified("Formatting modified");
	}

	@Override
	public void addModificationObserver(IObserver observer) {
		_observers.add(observer);
	}

}
