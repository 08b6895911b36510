/*
 * Marks the frequency dialog as confirmed and then closes its shell; the order matters because
 * closing ends open's event loop, which then returns confirmed.
 */
package com.miredex.apps.cebomultilogger.processing;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Ok button listener
class FrequencyOkListener extends SelectionAdapter {

	final FrequencyAnalyzerDialog dialog;

	FrequencyOkListener(FrequencyAnalyzerDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(final SelectionEvent e) {
		dialog.confirmed = true;
		dialog.shell.close();
	}
}
