package com.miredex.apps.cebomultilogger.plugins;

import com.miredex.apps.cebomultilogger.DeviceDataReader;

import java.util.List;

/**
 * Interface for data reader providing common access for different
 * concrete implementations.
 */
public interface IDataReader {

	/**
	 * Get all recorded devices.
	 * @return All recorded devices
	 */
	List<IDevice> getDevices();

	/**
	 * Get all recorded sources.
	 * @return All recorded sources
	 */
	List<ISource> getSources();

	/**
	 * Get reader of given device.
	 * @param index Index of device
	 * @return Reader of given device
	 * @see DeviceDataReader
	 */
	DeviceDataReader getReaderOf(int index);

	/**
	 * Get project comment. A comment may be provided by the record
	 * operation describing relevant information for project.
	 * @return Project comment or empty string if no comment is available
	 */
	String getProjectComment();

	/**
	 * Get start time of record.
	 * @return Start time of record
	 * @see System#currentTimeMillis()
	 */
	long getStartTimeMs();

	/**
	 * Get capture duration of project in ms.
	 * @return Duration of captured frames in ms
	 */
	long getDurationMs();

}
