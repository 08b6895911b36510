package com.miredex.apps.cebomultilogger.plugins;

/**
 * Interface for ranges, a range describes the outigoing values of a
 * analog source instance and overall capabilities.
 */
public interface IRange {

	/**
	 * Used as the lookup key by AbstractAnalogSource.getRangeById, where the first match wins.
	 */
	int getId();

	/**
	 * Name of range, may be used as display name by UI elements.
	 * 
	 * @return Name of range
	 */
	String getName();
}
