/*
 * Single-check condition; Device.record takes one as its stop condition.
 */
package com.miredex.apps.cebomultilogger.model;

public interface Validatable {

	boolean isValid();

}
