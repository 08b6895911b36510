/*
 * Refreshes the main window's capture display about every 50 ms by rescheduling itself on the
 * display timer. It stops rescheduling once the shell or the progress bar is disposed.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.miredex.apps.cebomultilogger.utils.Utils;

class ProgressUpdater implements Runnable {

	final MainWindow window;

	ProgressUpdater(MainWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		if (this.window.shell.isDisposed()) return;
		if (this.window.progressBar.isDisposed()) return;

		if (this.window.canUpdateTable) {
			this.window.tableViewer.refresh();
		}

		double progress = 0.0;
		long bytes = 0L;

		if (this.window.recording != null) {
			progress = this.window.recording.getProgress();
			bytes = this.window.recording.getBytesWritten();

			if (this.window.recording.isFinished()) {
				this.window.setRecording(false);
			}

			// The null check is needed because the finished branch above may already have ended
			// the recording through setRecording(false).
			if (this.window.recording != null && this.window.recording.hasError()) {
				Throwable t = this.window.recording.getError();
				this.window.setRecording(false);
				Utils.showErrorWithCause(this.window.shell, "Error during data acquisition.", t);
			}
		}

		// Progress is a fraction of the planned duration, so the bar receives thousandths. For
		// example, 0.4567 sets 456 and the label shows it as a percentage with one digit.
		this.window.progressBar.setSelection((int) (progress * 1000.0));
		this.window.progressLabel.setText(String.format("%s / %s",
				NumberFormatter.UI.formatWithUnitDigits(progress * 100.0, 1, "%"),
				bytes == 0L ? "-" : NumberFormatter.UI.formatBinaryUnits(bytes, "B")));

		this.window.shell.getDisplay().timerExec(50, this);
	}
}
