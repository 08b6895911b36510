/*
 * Starts or stops a recording from one button. When none is running, it checks that sources and an
 * output path exist and derives the output folder from the start time. It then offers to clear
 * existing files before storing the path and starting.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.utils.Utils;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleCaptureListener extends SelectionAdapter {

	final MainWindow window;

	ToggleCaptureListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// check acquisition config
		if (this.window.recording == null) {
			if (this.window.project.getSources().isEmpty()) {
				Utils.showError(this.window.shell, "No single source selected.");
				return;
			}

			if (this.window.project.getOutputPath().isEmpty()) {
				Utils.showError(this.window.shell, "No output path specified.");
				return;
			}

			// generate name
			this.window.recordingStart = System.currentTimeMillis();
			String name = this.window.project.getOutputFile(this.window.recordingStart);

			// check folder stuff
			File[] files = (new File(name)).listFiles();
			if (files != null && files.length != 0) {
				if (Utils.askYesNo(this.window.shell, "Directory already contains capture data, remove files ?")) {
					// Only entries directly in the folder are deleted. File.delete returns false
					// for a non-empty subfolder, and that result is not checked.
					for (File f : files) f.delete();
				} else {
					return;
				}
			}

			this.window.recordingPath = name;
		}

		// Stops the capture when a recording exists and starts one otherwise.
		this.window.setRecording(this.window.recording == null);
	}
}
