/*
 * Closes the frequency dialog without setting confirmed, so FrequencyAnalyzerDialog.open returns
 * false and the analyzer keeps its previous settings.
 */
package com.miredex.apps.cebomultilogger.processing;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FrequencyCancelListener extends SelectionAdapter {

	final FrequencyAnalyzerDialog dialog;

	FrequencyCancelListener(FrequencyAnalyzerDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(final SelectionEvent e) {
		dialog.shell.close();
	}
}
