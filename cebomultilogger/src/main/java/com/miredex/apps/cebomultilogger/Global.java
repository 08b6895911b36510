package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.plugins.Version;

import org.apache.commons.io.FilenameUtils;

/**
 * Application wide settings: file locations and the version.
 */
public enum Global {
	/**
	 * Single instance of the application settings.
	 */
	INSTANCE;

	/**
	 * @return Settings file of the user.
	 */
	public String getConfigFile() {
		// A fixed file name in the user's home folder.
		return FilenameUtils.concat(System.getProperty("user.home"), ".cebomultilogger.xml");
	}

	/**
	 * Name of a recorded data file, written by {@link WriteCache} and read by {@link DeviceDataReader}.
	 *
	 * @param path Recording folder
	 * @param deviceIndex Index of the device in the project
	 * @param chunk Index of the file within the device's data
	 * @return Full file name
	 */
	public String getDataFileName(String path, int deviceIndex, int chunk) {
		// Example: path "rec", device 2, chunk 0 gives "device2_0.cmld" inside "rec", joined with
		// the platform separator.
		return FilenameUtils.concat(path, String.format("device%d_%d.cmld", deviceIndex, chunk));
	}

	/**
	 * @return Version of the application.
	 */
	public static Version version() {
		return new Version(1, 6);
	}
}
