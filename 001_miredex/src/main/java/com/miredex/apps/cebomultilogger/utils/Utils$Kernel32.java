package com.miredex.apps.cebomultilogger.utils;

import com.sun.jna.Native;
import com.sun.jna.Platform;

/** Uses JNA to access functions of the native Kernel32 library. */
class Utils$Kernel32 {

    static {
        boolean windows = Platform.isWindows();
        if (windows) {
            Native.register("kernel32");
        }
    }

    /** Returns the major version component of the current operating system. */
    public static int getMajorVersion() {
        if (!Platform.isWindows()) {
            return 0;
        }

        return GetVersion() & 0x000000FF;
    }

    /** Returns the minor version component of the current operating system. */
    public static int getMinorVersion() {
        if (!Platform.isWindows()) {
            return 0;
        }

        return (GetVersion() & 0x0000FF00) >> 8;
    }

    /** Returns the version of the current operating system. */
    private native static int GetVersion();
}
