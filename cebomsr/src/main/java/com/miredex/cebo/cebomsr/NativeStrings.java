package com.miredex.cebo.cebomsr;

import java.util.Arrays;

final class NativeStrings {
    // Converts a zero-terminated native buffer into a String.
    public static String bytesToString(byte[] bytes) {
        int length = 0;

        for (int i = 0; i < bytes.length && bytes[i] != 0; ++i, ++length) {
        }
      byte [] exactBytes = Arrays.copyOf(bytes, length);

      return new String(exactBytes);
    }
}
