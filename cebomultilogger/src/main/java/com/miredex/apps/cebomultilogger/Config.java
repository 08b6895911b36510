/*
 * Keeps the application settings as attributes of one XML element, shared through the single enum
 * instance. load replaces the whole element from a file and save writes it back, so the setters
 * change only memory until save is called.
 */
package com.miredex.apps.cebomultilogger;

import com.hobb1t.xml2.XElement;

import java.io.IOException;

public enum Config {
	INSTANCE;
	private XElement _config = new XElement("config");

	public void load(String filename) throws IOException {
		_config = XElement.load(filename);
	}

	public void save(String filename) throws IOException {
		_config.save(filename);
	}

	/**
	 * Stored locale ids. Their values match the item order of the locale combo in ConfigDlg, which
	 * stores the selected index directly.
	 */
	public static final int LOCALEID_NEUTRAL = 0;
	public static final int LOCALEID_CURRENT = 1;

	public int getLocaleUiId() {
		return _config.getAttribute("localeui", LOCALEID_NEUTRAL);
	}

	public void setLocaleUiId(int localeid) {
		_config.setAttribute("localeui", localeid);
	}

	public boolean getNumberGroupingUi() {
		return _config.getAttribute("numbergroupingui", false);
	}

	public void setNumberGroupingUi(boolean grouping) {
		_config.setAttribute("numbergroupingui", grouping);
	}

}
