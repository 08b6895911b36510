/*
 * Groups of processing steps, each with a label and a classpath icon path; the analog group uses
 * the same icon as the analog display type.
 */
package com.miredex.apps.cebomultilogger.model;

public enum ProcessingCategory {
	ANALOG_CONVERSION("Analog conversion", "/com/miredex/apps/cebomultilogger/resources/oscilloscope.png"),
	MISCELLANEOUS("Miscellaneous", "/com/miredex/apps/cebomultilogger/resources/Help symbol.png");
	
	private final String label;
	private final String iconPath;
	
	public String getLabel() { return label; }
	public String getIconPath() { return iconPath; }
	
	private ProcessingCategory(String label, String iconPath) {
		this.label = label;
		this.iconPath = iconPath;
	}
}
