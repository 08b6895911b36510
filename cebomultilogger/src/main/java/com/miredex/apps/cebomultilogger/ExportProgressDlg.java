/*
 * Runs an export on a worker thread while a modal shell shows the task text and the progress that
 * the worker reports through IExportControl. The worker only writes the volatile fields. Every 50
 * ms a display timer copies them into the label and the progress bar on the UI thread. open()
 * dispatches UI events until the worker thread has ended and then disposes the shell. Cancel and
 * closing the window only set the termination flag, which the export itself has to poll in order
 * to stop.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.plugins.IExportControl;
import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Shows the progress of an export, which runs off the UI thread, and lets the user cancel it.
 */
public class ExportProgressDlg extends Dialog implements IExportControl {

	/**
	 * These three fields cross threads: the worker reads _terminate and writes _task and
	 * _progress, while the UI thread does the opposite, hence volatile.
	 */
	private volatile boolean _terminate = false;
	private volatile String _task = "";
	private volatile double _progress = 0;
	protected Shell _shell;
	private Label _lblTask;
	private ProgressBar _prgExport;
	private Button _btnCancel;

	public ExportProgressDlg(Shell parent) {
		super(parent, Utils.getDialogStyle());
	}

	@Override
	public boolean isTerminationRequested() {
		return _terminate;
	}

	@Override
	public void setTask(String task) {
		_task = task;
	}

	@Override
	public void setProgress(double percent) {
		_progress = percent;
	}

	/**
	 * Open the dialog, run the export and return when it has ended.
	 * 
	 * @param runner Export to run
	 */
	public void open(Runnable runner) {
		createContents();
		_shell.pack();
		Utils.centerOnParent(_shell, getParent());
		_shell.open();
		final Display display = getParent().getDisplay();
		Thread thread = new Thread(runner, "Export");
		thread.start();
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				if (_shell.isDisposed())
					return;
				_lblTask.setText(_task);
				// The value is treated as a fraction. With the bar's maximum of 1000,
				// setProgress(0.5) shows as 500, half full.
				_prgExport.setSelection((int) (_progress * 1000));
				// The timer re-arms itself on every tick. The isDisposed check above ends the
				// chain once open() has disposed the shell.
				display.timerExec(50, this);
			}
		});
		// The loop ends only when the runner returns. After a cancel, the dialog stays up until
		// the export notices the flag and finishes.
		while (thread.isAlive()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		_shell.dispose();
	}

	private void createContents() {
		_shell = new Shell(getParent(), getStyle());
		_shell.setImage(SWTResourceManager.getImage(ExportProgressDlg.class, "/com/miredex/apps/cebomultilogger/resources/Download.png"));
		_shell.setText("Export");
		_shell.setLayout(new GridLayout(1, false));
		_shell.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// closing cancels the export, the dialog ends with it
				_terminate = true;
				// Vetoing the close keeps the shell alive, so it is disposed only by open() after
				// the worker has ended and never while the timer may still touch its widgets.
				event.doit = false;
			}
		});

		_lblTask = new Label(_shell, SWT.NONE);
		GridData gd_lblTask = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_lblTask.widthHint = 360;
		_lblTask.setLayoutData(gd_lblTask);

		_prgExport = new ProgressBar(_shell, SWT.NONE);
		// A maximum of 1000 gives the fraction from setProgress a resolution of 0.001.
		_prgExport.setMaximum(1000);
		_prgExport.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		_btnCancel = new Button(_shell, SWT.NONE);
		_btnCancel.setImage(SWTResourceManager.getImage(ExportProgressDlg.class, "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
		GridData gd_btnCancel = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_btnCancel.widthHint = 120;
		_btnCancel.setLayoutData(gd_btnCancel);
		_btnCancel.setText("Cancel");
		_btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				_terminate = true;
				// The disabled button shows that the request was taken, because the dialog stays
				// open until the export stops.
				_btnCancel.setEnabled(false);
			}
		});
	}
}
