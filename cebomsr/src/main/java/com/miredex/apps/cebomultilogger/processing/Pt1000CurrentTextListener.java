/*
 * Validates the reference-current field and rejects non-numeric or zero input, since zero would
 * make the converter divide by zero. Rejected text disables OK and is painted red. Valid text is
 * stored in amperes: with mA selected, "100" becomes 0.1.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;

import org.eclipse.wb.swt.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

// Current text listener
class Pt1000CurrentTextListener implements ModifyListener {

	final Pt1000Dialog dialog;

	Pt1000CurrentTextListener(Pt1000Dialog dialog) {
		this.dialog = dialog;
	}

	public void modifyText(ModifyEvent e) {
		String temp = dialog.currentText.getText();
		if (NumberFormatter.UI.isNumeric(temp) && NumberFormatter.UI.parseNumberOrZero(temp) != 0) {
			dialog.okButton.setEnabled(true);
			dialog.currentText.setForeground(dialog.shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			dialog.current = NumberFormatter.UI.parseNumberOrZero(dialog.currentText.getText());
			if (dialog.currentUnitCombo.getSelectionIndex() == 0) {
				dialog.current /= 1000;
			}
		} else {
			dialog.okButton.setEnabled(false);
			dialog.currentText.setForeground(SWTResourceManager.getColor(255, 0, 0));
		}
	}
}
