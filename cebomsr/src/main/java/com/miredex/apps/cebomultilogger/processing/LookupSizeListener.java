/*
 * Copies the spinner's value into the dialog's lookupSize on every change, so the stored size
 * follows the spinner's 512 to 65536 range.
 */
package com.miredex.apps.cebomultilogger.processing;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

// Lookup spinner listener
class LookupSizeListener implements ModifyListener {

	final FrequencyAnalyzerDialog dialog;

	LookupSizeListener(FrequencyAnalyzerDialog dialog) {
		this.dialog = dialog;
	}

	public void modifyText(ModifyEvent e) {
		dialog.lookupSize = dialog.lookupSpinner.getSelection();
	}
}
