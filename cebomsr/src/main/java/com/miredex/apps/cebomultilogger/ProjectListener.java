package com.miredex.apps.cebomultilogger;

/**
 * Callback with no arguments, run whenever a Project notifies its listeners.
 */
public interface ProjectListener {
	void onChanged();
}
