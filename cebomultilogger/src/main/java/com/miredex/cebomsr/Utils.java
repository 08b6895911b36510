package com.miredex.cebomsr;

import java.util.Arrays;

final class Utils {

    /**
     * Shortens array to where a 0 is. Then converts the byte array to a string.
     */
    public static String convertByteArrayToString(byte[] arr) {
        int i = 0;
        // If there is no zero byte, i ends at arr.length and all bytes are kept.
        for (i = 0; i < arr.length; ++i) {
            if (0 == arr[i]) {
                break;
            }
        }
        arr = Arrays.copyOf(arr, i);
        return new String(arr);
    }
}
