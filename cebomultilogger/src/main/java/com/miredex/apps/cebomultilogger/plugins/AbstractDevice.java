package com.miredex.apps.cebomultilogger.plugins;

import java.util.ArrayList;

/**
 * Baseline implementation for all instantiated devices inheriting the
 * {@link IDevice} interface.
 */
public abstract class AbstractDevice implements IDevice {

	/** Name of device, default: "unnamed" */
	protected String _name = "unnamed";

	/** Serial number of device */
	protected String _serial = "*";

	/**
	 * Observers are notified in registration order, and an observer registered twice is notified
	 * twice.
	 */
	private final ArrayList<IObserver> _observers = new ArrayList<IObserver>();

	/**
	 * Notify all registered observers.
	 * 
	 * @param reason Change reason
	 * @see IObserver
	 */
	protected void setModified(String reason) {
		for (IObserver o : _observers)
			o.modified(reason);
	}

	/**
	 * Initialize with given serial number
	 * @param serial Serial number
	 */
	protected AbstractDevice(String serial) {
		this._serial = serial;
	}

	/* (non-Javadoc)
	 * @see com.miredex.apps.cebomultilogger.plugins.IDevice#getName()
	 */
	@Override
	public String getName() {
		return _name;
	}

	/* (non-Javadoc)
	 * @see com.miredex.apps.cebomultilogger.plugins.IDevice#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		// An unchanged name returns early, so observers fire only on an actual change.
		if (_name.equals(name))
			return;
		this._name = name;
		setModified("Name changed");
	}

	/* (non-Javadoc)
	 * @see com.miredex.apps.cebomultilogger.plugins.IDevice#getSerialNumber()
	 */
	@Override
	public String getSerialNumber() {
		return _serial;
	}

	/* (non-Javadoc)
	 * @see com.miredex.apps.cebomultilogger.plugins.IDevice#setSerialNumber(java.lang.String)
	 */
	@Override
	public void setSerialNumber(String serialNumber) {
		// An unchanged serial number returns early, so observers fire only on an actual change.
		if (_serial.equals(serialNumber))
			return;
		this._serial = serialNumber;
		setModified("Serial changed");
	}

	/* (non-Javadoc)
	 * @see com.miredex.apps.cebomultilogger.plugins.IDevice#addModificationObserver(com.miredex.apps.cebomultilogger.plugins.IObserver)
	 */
	@Override
	public void addModificationObserver(IObserver observer) {
		_observers.add(observer);
	}

	/* (non-Javadoc)
	 * @see com.miredex.apps.cebomultilogger.plugins.IDevice#createSourceByType(java.lang.String)
	 */
	@Override
	public ISource createSourceByType(String type) {
		// Analog sources are searched before digital ones, so a type name found in both resolves
		// to the analog source. Null entries are skipped. The existing source object is returned
		// rather than a new one, or null if no type name matches.
		for (ISource s : getAnalogSources()) {
			if (s==null)continue;
			if (s.getTypeName().equals(type))
				return s;
		}
		for (ISource s : getDigitalSources()) {
			if (s==null)continue;
			if (s.getTypeName().equals(type))
				return s;
		}
		return null;
	}

}
