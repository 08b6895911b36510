/*
 * Tells single-ended inputs from differential ones; AnalogInput uses it to build its toString
 * label.
 */
package com.miredex.cebo.cebomsr;

enum InputMode {
    SingleEnded, Differential
}
