package com.miredex.apps.cebomultilogger.plugins;

/**
 * Simple version string of major.minor notation.
 * 
 * The interface is constructed immutable and thread safe.
 */
public class Version {

	private final int _major;
	private final int _minor;

	public static final Version NOVERSION = new Version(-1, -1);

	public Version(int major, int minor) {
		_major = major;
		_minor = minor;
	}

	@Override
	public String toString() {
		// Any negative major prints "-", as NOVERSION does, and the minor is then ignored.
		if (_major<0) return "-";
		return String.format("%d.%d", _major, _minor);
	}

}
