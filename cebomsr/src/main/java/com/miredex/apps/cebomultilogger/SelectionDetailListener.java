/*
 * Shows the description of the first device selected in the available list in the dialog's hint
 * label, or clears the label when nothing is selected. The whole shell is then laid out again,
 * since the new text can change the label's size.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionDetailListener extends SelectionAdapter {
	final DeviceConfigDialog owner;
	
	SelectionDetailListener(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		IStructuredSelection selection = (IStructuredSelection) owner.availableViewer.getSelection();
		if(selection.isEmpty())
			owner.hintLabel.setText("");
		else owner.hintLabel.setText(((Device)selection.getFirstElement()).getDescription());
		owner.shell.layout(true, true);
	}
}
