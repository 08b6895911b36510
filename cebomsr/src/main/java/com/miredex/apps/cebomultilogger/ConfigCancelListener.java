/*
 * Closes the configuration dialog's shell on Cancel, ending its event loop while saved stays
 * false.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfigCancelListener extends SelectionAdapter {

	final ConfigDialog dialog;

	ConfigCancelListener(ConfigDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		dialog.shell.close();
	}

}
