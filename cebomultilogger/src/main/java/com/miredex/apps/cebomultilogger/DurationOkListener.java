/*
 * Combines the duration dialog's four spinners into milliseconds stored in result. It closes the
 * dialog unless the total is zero, in which case an error is shown and the dialog stays open.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DurationOkListener extends SelectionAdapter {
	final DurationDlg owner;
	
	DurationOkListener(DurationDlg owner){
		this.owner=owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// combine the spinner values into milliseconds
		owner.result = owner.daysSpinner.getSelection();
		// Folding in the long field gives, for 1 d 2 h 3 min 4 s, ((1x24+2)x60+3)x60+4 = 93,784 s,
		// so 93,784,000 ms.
		owner.result*=24;
		owner.result += owner.hoursSpinner.getSelection();
		owner.result*=60;
		owner.result += owner.minutesSpinner.getSelection();
		owner.result*=60;
		owner.result += owner.secondsSpinner.getSelection();
		owner.result*=1000;
		
		if(owner.result==0)
			Utils.showErrorDialog(owner.shell, "No duration specified.");
		else owner.shell.close();
	}
}
