/*
 * Validates the upper-voltage field on each edit. It stores parsed numbers in the dialog and
 * paints invalid text red while disabling OK.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;

import org.eclipse.wb.swt.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

// Upper text listener
class UpperVoltageListener implements ModifyListener {

	final FrequencyAnalyzerDialog dialog;

	UpperVoltageListener(FrequencyAnalyzerDialog dialog) {
		this.dialog = dialog;
	}

	public void modifyText(ModifyEvent e) {
		String temp = dialog.upperText.getText();
		if (NumberFormatter.UI.isNumeric(temp)) {
			dialog.upperVoltage = NumberFormatter.UI.parseNumberOrZero(temp);
			// OK is enabled only if the lower field is numeric as well, so both fields must be
			// valid to confirm.
			dialog.okButton.setEnabled(NumberFormatter.UI.isNumeric(dialog.lowerText.getText()));
			dialog.upperText.setForeground(dialog.shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		} else {
			// The last valid value stays in upperVoltage; only the disabled OK button keeps it
			// from being accepted with invalid text showing.
			dialog.okButton.setEnabled(false);
			dialog.upperText.setForeground(SWTResourceManager.getColor(255, 0, 0));
		}
	}

}
