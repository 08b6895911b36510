/*
 * OK button handler for the CSV dialog: it copies every widget value into a new CsvSettings stored
 * as the dialog's result, then closes the shell.
 */
package com.miredex.apps.cebomultilogger.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkSelectionListener extends SelectionAdapter {
	final CsvConfigDialog dialog;
	
	OkSelectionListener(CsvConfigDialog dialog) {
		this.dialog = dialog;
		
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Widgets are read before the shell closes, since closing an SWT shell disposes them; the
		// two combos pass selection indices, not their texts.
		dialog.result = new CsvSettings(
			dialog.outputDirText.getText()
			,dialog.separatorText.getText()
			,dialog.localeCombo.getSelectionIndex()
			,dialog.unitCombo.getSelectionIndex()
			,dialog.groupNumbersButton.getSelection()
			,dialog.sampleNumbersButton.getSelection()
			,dialog.timeStampButton.getSelection()
			,dialog.columnHeaderButton.getSelection()
			, dialog.projectInfoButton.getSelection());
		dialog.shell.close();
	}
}
