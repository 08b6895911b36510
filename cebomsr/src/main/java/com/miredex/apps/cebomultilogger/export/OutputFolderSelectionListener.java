/*
 * Browse button handler that asks the user for an output folder and copies the chosen path into
 * the dialog's output text field.
 */
package com.miredex.apps.cebomultilogger.export;

import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OutputFolderSelectionListener extends SelectionAdapter{
	final CsvConfigDialog dialog;
	OutputFolderSelectionListener(CsvConfigDialog dialog) {
		this.dialog = dialog;
	}
@Override
public void widgetSelected(SelectionEvent e) {
	String myFolder = Utils.selectDirectory(dialog.shell, "Select folder for output");
	// A null result leaves the current path untouched; setText fires the field's modify listeners
	// as typing would.
	if(null != myFolder)
		dialog.outputDirText.setText(myFolder);
}
}
