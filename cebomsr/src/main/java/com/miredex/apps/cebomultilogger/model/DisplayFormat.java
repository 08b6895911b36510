/*
 * Strategy turning a measurement into display text, with an id, a description and a display type.
 */
package com.miredex.apps.cebomultilogger.model;

public interface DisplayFormat {
	String getId();

	String getDescription();

	DisplayType getType();
	
	String format(Measurement measurement);
}
