/*
 * Forwards user selections in the mode combo to onModeChanged(). populate() calls that method
 * directly, because a programmatic select() does not fire this listener.
 */
package com.miredex.apps.cebomultilogger.device;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to handle mode changes. Calls
 * onModeChanged() of dialog.
 */
class ModeSelectionListener extends SelectionAdapter {

    final CaptureConfigDialog dialog;
    
    ModeSelectionListener(CaptureConfigDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.onModeChanged();
    }
}
