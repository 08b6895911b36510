/*
 * When the mA/A selection changes, rewrites the current field from the stored amperes in the newly
 * chosen unit, so 0.1 A shows as 100 in mA. setText then fires the text listener, which parses it
 * back to the same amperes.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Current unit combo listener
class Pt1000UnitListener extends SelectionAdapter {

	final Pt1000Dialog dialog;

	Pt1000UnitListener(Pt1000Dialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(final SelectionEvent e) {
		dialog.currentText.setText(NumberFormatter.UI.format(dialog.currentUnitCombo.getSelectionIndex() == 0 ? 1000 * dialog.current : dialog.current));
	}
}
