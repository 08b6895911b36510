/*
 * Validates the frequency field on every edit. A numeric value enables OK with the normal text
 * colour. Anything else disables OK and turns the text red, so ConfirmListener can only be reached
 * with text that passed isNumeric.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Listener to handle modification of frequency text field.
 * Validates input and adjusts interface.
 */
class FrequencyTextListener implements ModifyListener {

    final CaptureConfigDialog dialog;
    
    FrequencyTextListener(CaptureConfigDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void modifyText(ModifyEvent e) {
        // Also fires for the setText in populate(), so the initial value is checked.
        if (NumberFormatter.UI.isNumeric(dialog.frequencyText.getText())) {
            dialog.okButton.setEnabled(true);
            dialog.frequencyText.setForeground(dialog.shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        } else {
            dialog.okButton.setEnabled(false);
            dialog.frequencyText.setForeground(SWTResourceManager.getColor(255, 0, 0));
        }
    }

}
