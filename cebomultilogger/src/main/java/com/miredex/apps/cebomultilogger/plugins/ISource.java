package com.miredex.apps.cebomultilogger.plugins;

/**
 * Source interface for implementors providing access to value(s) of a
 * device.
 * 
 * Frequency of sources for a device is defined by the instantiated
 * device. All sources, of course, need to be queueable to the given
 * frequency.
 */
public interface ISource {

	/**
	 * Unique type name of this source.
	 * 
	 * @return Type name of this source
	 */
	String getTypeName();

	/**
	 * Type of samples provided by this source.
	 * 
	 * @return Sample type
	 */
	Sample.Type getSampleType();

	/**
	 * Sample unit of source, for visualization purpose (i.e. plot unit).
	 * 
	 * @return Unit of source
	 */
	String getUnit();

	/**
	 * Name of source (of current instance) as provided by source (one default only)
	 * or changed by user. Additionally it may be added for identification by this
	 * property.
	 * 
	 * @return Name of source
	 */
	String getName();

	/**
	 * Set name of source.
	 * 
	 * @param name
	 */
	void setName(String name);

	/**
	 * Get current processing set.
	 * @return Processing
	 */
	IProcessing getProcessing();

	/**
	 * Set processing of instance.
	 * @param processing Processing 
	 */
	void setProcessing(IProcessing processing);

	/**
	 * Get current formatting set.
	 * 
	 * @return Formatting
	 */
	IFormatting getFormatting();

	/**
	 * Set formatting of instance, not that it needs to provide a formatting
	 * type match to the one that was set. Match is done on type name.
	 * 
	 * @param formatting
	 */
	void setFormatting(IFormatting formatting);

	/**
	 * Get reference to device of this (or counter part) instantiated
	 * source.
	 * @return Device of this (or counter part) instantiated source
	 */
	IDevice getDevice();

	/**
	 * Add observer for configuration modification.
	 * 
	 * @param observer Observer to register for notification
	 * @see IObserver
	 */
	void addModificationObserver(IObserver observer);

}
