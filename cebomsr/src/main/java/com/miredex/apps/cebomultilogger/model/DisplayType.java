/*
 * Kinds of display format, each with a user-facing label and a classpath path to its icon image.
 */
package com.miredex.apps.cebomultilogger.model;

public enum DisplayType {
	ANALOG("Analog", "/com/miredex/apps/cebomultilogger/resources/oscilloscope.png"),
	DIGITAL("Digital","/com/miredex/apps/cebomultilogger/resources/greenled.png");
	
	private final String label;
	private final String iconPath;
	
	public String getLabel() { return label; }
	public String getIconPath() { return iconPath; }
	
	private DisplayType(String label, String iconPath) {
		this.label = label;
		this.iconPath = iconPath;
	}
}
