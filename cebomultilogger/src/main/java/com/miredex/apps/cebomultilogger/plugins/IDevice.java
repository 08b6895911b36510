package com.miredex.apps.cebomultilogger.plugins;

import com.hobb1t.xml2.XElement;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Instantiated endpoint device of a device class. Devices are instantiated by
 * device classes based on type name and serial number.
 * 
 * Devices could also be referred as a logger instance, like an acquisition
 * hardware for example.
 */
public interface IDevice {

	/**
	 * Name of device type, must be unique as it is also used as type identifier.
	 * 
	 * @return Name of device type.
	 */
	String getTypeName();

	/**
	 * Description of device type.
	 * 
	 * @return Description of device type.
	 */
	String getDescription();

	/**
	 * Name of instantiated device.
	 * 
	 * @return Name of instantiated device
	 */
	String getName();

	/**
	 * Set name of instantiated device.
	 * 
	 * @param name Name of instantiated device
	 */
	void setName(String name);

	/**
	 * Serial number of instantiated device.
	 * 
	 * @return Serial number
	 */
	String getSerialNumber();

	/**
	 * Set serial number of instantiated device.
	 * 
	 * @param serialNumber Serial number
	 */
	void setSerialNumber(String serialNumber);

	/**
	 * Return map state of device instance.
	 * 
	 * @return Map state of device instance
	 */
	boolean isMapped();

	/**
	 * Add observer for configuration modification.
	 * 
	 * @param observer Observer to register for notification
	 * @see IObserver
	 */
	void addModificationObserver(IObserver observer);

	/**
	 * Clone device instance, the IDevice implementor needs to provide an clone
	 * routine by it self. It is suggested not to use reflection or similar mechanism
	 * for this.
	 * 
	 * Sources must not be included in the cloned instance since they have to be created
	 * explicitly.
	 * 
	 * @return Clone instance
	 */
	IDevice cloneInstance();

	/*
	 * Configuration handle pattern:
	 * boolean hasConfiguration()	-> return true if conf available
	 * boolean configure()			-> true/false if value(s) changed(!)
	 * 
	 * ASSERT: hasConfiguration() == true -> configure()
	 * 
	 */

	/**
	 * Indicate if configuration is supported by this object.
	 * 
	 * @return true if configuration supported
	 * @see IDevice#configure(Shell)
	 */
	boolean hasConfiguration();

	/**
	 * Configures this instance with dialogs owned by parentShell. Call it only when
	 * hasConfiguration() returns true. It returns true only if a value actually changed, not
	 * merely because the dialog was confirmed. Callers can then skip saving and notifications when
	 * nothing changed.
	 */
	boolean configure(Shell parentShell);

	/**
	 * Get configuration {@link XElement}'s of device. The configuration may
	 * be retrieved from devices to store them inside the recorded project
	 * for later usage.
	 * 
	 * @return Configuration {@link XElement}'s
	 */
	List<XElement> getConfig();

	/**
	 * Set configuration {@link XElement}'s of a device. Configuration
	 * {@link XElement}'s are serialized into recorded projects.
	 * 
	 * @param list Configuration {@link XElement}'s
	 */
	void setConfig(List<XElement> list);

	/**
	 * Get implemented frequency of device in Hz. This value is for reference, it may
	 * not been accurate.
	 * 
	 * @return Implemented frequency in Hz
	 */
	double getFrequency();

	/**
	 * Get available analog sources of device.
	 * 
	 * @return Analog sources or null if not available
	 */
	List<IAnalogSource> getAnalogSources();

	/**
	 * Get available digital sources of device.
	 * 
	 * @return Digital sources or null if not available
	 */
	List<IDigitalSource> getDigitalSources();

	/**
	 * Create new source by given type name. All available source implementations
	 * for a device must provide a unique type name, this name is to be passed.
	 * 
	 * @param type Source type name
	 * @return Instance if successful, otherwise null is returned
	 */
	ISource createSourceByType(String type);

	/**
	 * Execute recording. The device is to be prepared and started to acquire
	 * frames with given frequency (at least approximately).
	 * 
	 * Frames need to be acquired with at least double rate of Nyquist Shannon to
	 * prevent aliasing effects. Sources already provide processing and formatting
	 * routines.
	 * 
	 * @param sources Sources to record, these sources may not be directly(!)
	 * 		from the `getAnalogSources` or `getDigitalSources` methods
	 * @param captureControl Capture control for procedure
	 * @param dataWriter Writer to record frames
	 * @param startTime Start time of the recording in ms, as System.currentTimeMillis()
	 * @throws Throwable Any occurring exception
	 */
	void record(List<ISource> sources, ICaptureControl captureControl, IDataWriter dataWriter, long startTime) throws Throwable;

	/**
	 * Get maximum samples that will be obtained by capture call(s) for
	 * given duration.
	 * 
	 * @param durationMs Duration in ms
	 * @return Maximum of samples that may be obtained
	 */
	long maxFramesFor(long durationMs);

}
