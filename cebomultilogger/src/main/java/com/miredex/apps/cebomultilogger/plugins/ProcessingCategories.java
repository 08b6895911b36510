package com.miredex.apps.cebomultilogger.plugins;

/**
 * Categories for processing routines. Processing routines may have an icon
 * used in conjunction with the category name.
 */
public enum ProcessingCategories {

	/**
	 * Icon paths are absolute resource paths. The second one contains a space, which the resource
	 * file name must match exactly.
	 */
	ANALOG_CONVERSION("Analog conversion", "/com/miredex/apps/cebomultilogger/resources/oscilloscope.png"),
	MISCELLANEOUS("Miscellaneous", "/com/miredex/apps/cebomultilogger/resources/Help symbol.png");

	private final String _name;
	private final String _icon;

	/**
	 * Get name of category.
	 * @return Name of category
	 */
	public String getName() { return _name; }

	/**
	 * Get resource path for icon.
	 * @return Resource path to icon
	 */
	public String getIcon() { return _icon; }

	private ProcessingCategories(String name, String icon) {
		this._name = name;
		this._icon = icon;
	}

}
