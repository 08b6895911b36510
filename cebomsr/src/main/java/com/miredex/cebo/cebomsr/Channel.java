package com.miredex.cebo.cebomsr;

/**
 * Denotes any channel types.
 */
public interface Channel {
}
