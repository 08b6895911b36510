package com.miredex.cebo.cebomsr;

/**
 * Denotes channels which can be part of an output frame.
 */
public interface OutputChannel {

}
