/*
 * Closes the capture dialog without setting its result, so a cancelled dialog returns null from
 * open() and the edit is dropped.
 */
package com.miredex.apps.cebomultilogger.device;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to handle click on Cancel button.
 */
class CancelListener extends SelectionAdapter {

    final CaptureConfigDialog dialog;
    
    CancelListener(CaptureConfigDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.shell.close();
    }

}
