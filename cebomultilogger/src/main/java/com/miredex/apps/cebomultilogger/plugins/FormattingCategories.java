package com.miredex.apps.cebomultilogger.plugins;

/**
 * Categories for formatting routines. Formatting routines may have an icon
 * used in conjunction with the category name.
 */
public enum FormattingCategories {

	/** Analog category */
	ANALOG("Analog", "/com/miredex/apps/cebomultilogger/resources/oscilloscope.png"),
	/** Digital category */
	DIGITAL("Digital", "/com/miredex/apps/cebomultilogger/resources/greenled.png");

	/**
	 * The icon is an absolute resource path from the classpath root, as the leading slash shows.
	 */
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

	private FormattingCategories(String name, String icon) {
		this._name = name;
		this._icon = icon;
	}

}
