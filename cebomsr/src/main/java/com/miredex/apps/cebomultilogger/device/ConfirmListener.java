/*
 * Builds a new CaptureConfig from the dialog's widget state, stores it as the dialog result and
 * closes the shell, so open() returns it.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to handle click on OK button.
 * Produces and sets result.
 */
class ConfirmListener extends SelectionAdapter {

    final CaptureConfigDialog dialog;
    
    ConfirmListener(CaptureConfigDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        // The trigger index only has meaning together with the mode. The frequency is read even
        // when its field is disabled.
        dialog.result = new CaptureConfig(
            dialog.modeCombo.getSelectionIndex(),
            dialog.triggerCombo.getSelectionIndex(),
            NumberFormatter.UI.parseNumberOrZero(dialog.frequencyText.getText()),
            dialog.outputTriggerButton.getSelection());
        dialog.shell.close();
    }

}
