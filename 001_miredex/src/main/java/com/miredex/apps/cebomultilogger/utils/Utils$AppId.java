package com.miredex.apps.cebomultilogger.utils;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Platform;
import com.sun.jna.WString;

class Utils$AppId {

	static {
		if (isWindows7OrLater()) {
			Native.register("shell32");
		}
	}

	private static boolean isWindows7OrLater() {
		if (!Platform.isWindows()) {
			return false;
		}

		int majorVersion = Utils$Kernel32.getMajorVersion();
		int minorVersion = Utils$Kernel32.getMinorVersion();

		if (majorVersion > 6) {
			return true;
		} else if ((majorVersion == 6) && (minorVersion >= 1)) {
			return true;
		}

		return false;
	}

	/**
	 * Explicitly set App ID on Windows 7 and later versions.
	 * 
	 * @param appId
	 *            an unique identifier of your choice
	 */
	public static void setAppUserModelId(String appId) {
		if (!isWindows7OrLater()) {
			return;
		}
		NativeLong set = SetCurrentProcessExplicitAppUserModelID(new WString(
				appId));
		long returnCode = set.longValue();
		if (returnCode != 0) {
			throw new RuntimeException(
					"unable to set current process explicit AppUserModelID to: "
							+ appId);
		}
	}

	private native static NativeLong SetCurrentProcessExplicitAppUserModelID(
			WString AppID);
}
