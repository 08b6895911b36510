/*
 * Holds the user interface settings in one XElement named config, shared through the single enum
 * constant. load replaces the whole element from a file and save writes it back, so any value set
 * before load is discarded.
 */
package com.miredex.apps.cebomultilogger;

import com.hobb1t.xml2.XElement;

public enum AppSettings {
	INSTANCE;

	private XElement store = new XElement("config");

	public void load(String path) {
		this.store = XElement.load(path);
	}

	public void save(String path) {
		this.store.save(path);
	}

	/**
	 * User Interface Locale.
	 */
	public int getLocale() {
		return this.store.getAttribute("localeui", 0);
	}

	public void setLocale(int localeId) {
		this.store.setAttribute("localeui", localeId);
	}

	/**
	 * Number syntax.
	 */
	public boolean isNumberGrouping() {
		return this.store.getAttribute("numbergroupingui", false);
	}

	public void setNumberGrouping(boolean numberGrouping) {
		this.store.setAttribute("numbergroupingui", numberGrouping);
	}
}
