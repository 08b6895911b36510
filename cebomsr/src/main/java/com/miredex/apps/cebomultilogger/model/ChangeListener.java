/*
 * Callback invoked with a short text reason, such as "Name changed", after a property changes.
 */
package com.miredex.apps.cebomultilogger.model;

public interface ChangeListener {

	void onChange(String reason);
}
