/*
 * Asks the user for an output folder and stores it as the project's output path. A null result
 * keeps the previous path.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectOutputListener extends SelectionAdapter {

	final MainWindow window;

	SelectOutputListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		String dir = Utils.selectDirectory(this.window.shell, "Select output folder");
		if (dir != null) {
			this.window.project.setOutputPath(dir);
		}
	}
}
