/*
 * Shows a modal SWT dialog that edits a CeboMsrConfig: capture mode, trigger mode, frequency and
 * the output-trigger flag. open() builds the widgets in createContents, loads the initial config
 * into them in init, and then runs the event loop until the shell is disposed. It returns a new
 * CeboMsrConfig only when OK is pressed, and null when the dialog is cancelled or closed. The
 * trigger-mode choices depend on the capture mode, so updateControls refills that list whenever
 * the capture mode changes. The frequency text is checked on every edit, and OK is disabled while
 * the text is not a valid number.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class CeboMsrDlg extends Dialog {
	private final CeboMsrConfig _initConfig;
	/**
	 * Starts at -1, below any combo index, so the first updateControls call always fills the
	 * trigger-mode list.
	 */
	private int _prevCaptureMode = -1;
	/**
	 * Stays null unless OK is pressed, so Cancel and the window close button both make open()
	 * return null.
	 */
	protected Object _result = null;
	protected Shell _shell;
	private Label _label;
	private Combo _cmbCaptureMode;
	private Label _label_1;
	private Label _label_2;
	private Button _btnTriggerOutput;
	private Label _label_3;
	private Combo _cmbTriggerModes;
	private Composite _composite;
	private Button _btnOK;
	private Button _btnCancel;
	private Text _txtFrequency;
	
	/**
	 * Enables the frequency field and the trigger-output box only in frequency mode. The trigger
	 * list is rebuilt only when the mode differs from the one last applied, so selecting the same
	 * mode again keeps the user's trigger choice. Any mode other than frequency goes through the
	 * else branch.
	 */
	private void updateControls() {
		if (_cmbCaptureMode.getSelectionIndex() == CeboMsrConfig.CM_FREQUENCY) {
			_btnTriggerOutput.setEnabled(true);
			_txtFrequency.setEnabled(true);
			if (_prevCaptureMode != CeboMsrConfig.CM_FREQUENCY) {
				_cmbTriggerModes.removeAll();
				_cmbTriggerModes.add("Pulse");
				_cmbTriggerModes.add("Alternating");
				_cmbTriggerModes.select(0);
			}
		} else {
			_btnTriggerOutput.setEnabled(false);
			_txtFrequency.setEnabled(false);
			if (_prevCaptureMode != CeboMsrConfig.CM_EXTERNAL) {
				_cmbTriggerModes.removeAll();
				_cmbTriggerModes.add("Rising Edge");
				_cmbTriggerModes.add("Falling Edge");
				_cmbTriggerModes.add("Alternating");
				_cmbTriggerModes.select(0);
			}
		}
		// Remembers the applied mode so the next call can tell whether the trigger list needs
		// rebuilding.
		_prevCaptureMode = _cmbCaptureMode.getSelectionIndex();
	}
	
	/**
	 * Order matters here: the capture mode and updateControls run before the trigger mode is
	 * selected at the end, because the trigger list must already be filled for that index to
	 * exist.
	 */
	private void init() {
		_cmbCaptureMode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateControls();
			}
		});
		// A programmatic select does not fire SWT selection events, so updateControls is called
		// explicitly afterwards.
		_cmbCaptureMode.select(_initConfig.getCaptureMode());
		updateControls();
		// The listener is added before setText, so setting the initial text validates it and sets
		// OK's enabled state.
		_txtFrequency.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// A valid number restores the normal text colour and enables OK; anything else
				// turns the text red and disables OK.
				if (NumberSupport.UI.isValidNumber(_txtFrequency.getText())) {
					_btnOK.setEnabled(true);
					_txtFrequency.setForeground(_shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
				} else {
					_btnOK.setEnabled(false);
					_txtFrequency.setForeground(SWTResourceManager.getColor(255, 0, 0));
				}
			}
		});
		_txtFrequency.setText(NumberSupport.UI.format(_initConfig.getFrequency()));
		_btnTriggerOutput.setSelection(_initConfig.isOutputTrigger());
		_cmbTriggerModes.select(_initConfig.getTriggerMode());
		
		// Packing sizes the shell to its contents, which replaces the fixed size set in
		// createContents.
		_shell.pack();
		Utils.centerOnParent(_shell, getParent());
	}
	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param config
	 */
	public CeboMsrDlg(Shell parent, CeboMsrConfig config) {
		super(parent, Utils.getDialogStyle());
		_initConfig = config;
	}
	
	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// Blocks in the event loop until one of the buttons or the window close disposes the
		// shell.
		createContents();
		init();
		_shell.open();
		_shell.layout();
		Display display = getParent().getDisplay();
		while (!_shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return _result;
	}
	
	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		_shell = new Shell(getParent(), getStyle());
		_shell.setImage(SWTResourceManager.getImage(CeboMsrDlg.class, "/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
		_shell.setSize(442, 177);
		_shell.setText("CeboMsr configuration");
		GridLayout gl_shell = new GridLayout();
		// Three columns per row: a label, an input, and a unit or spare cell; the combos span the
		// last two columns.
		gl_shell.numColumns = 3;
		_shell.setLayout(gl_shell);

		_label = new Label(_shell, SWT.NONE);
		_label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_label.setText("Capture mode:");

		_cmbCaptureMode = new Combo(_shell, SWT.READ_ONLY);
		_cmbCaptureMode.setItems(new String[] {"Constant frequency", "External triggered"});
		_cmbCaptureMode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		_cmbCaptureMode.select(0);

		_label_1 = new Label(_shell, SWT.NONE);
		_label_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_label_1.setText("Constant frequency:");

		_txtFrequency = new Text(_shell, SWT.BORDER);
		_txtFrequency.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		_label_2 = new Label(_shell, SWT.NONE);
		_label_2.setText("Hz");

		_label_3 = new Label(_shell, SWT.NONE);
		_label_3.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_label_3.setText("Trigger mode:");

		_cmbTriggerModes = new Combo(_shell, SWT.READ_ONLY);
		_cmbTriggerModes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// An empty label fills the first column so the checkbox lines up under the inputs; the
		// label after it does the same for the button row.
		new Label(_shell, SWT.NONE);

		_btnTriggerOutput = new Button(_shell, SWT.CHECK);
		_btnTriggerOutput.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		_btnTriggerOutput.setText("Output trigger");
		new Label(_shell, SWT.NONE);

		_composite = new Composite(_shell, SWT.NONE);
		_composite.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 2, 1));
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		_composite.setLayout(gl_composite);

		_btnOK = new Button(_composite, SWT.NONE);
		_btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Builds the result from the widgets' current state; OK is enabled only while the
				// frequency text is a valid number.
				_result = new CeboMsrConfig(_cmbCaptureMode.getSelectionIndex(),
						_cmbTriggerModes.getSelectionIndex(), NumberSupport.UI.asDoubleNE(_txtFrequency.getText()),
						_btnTriggerOutput.getSelection());
				_shell.close();
			}
		});
		GridData gd_btnOK = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnOK.widthHint = 120;
		_btnOK.setLayoutData(gd_btnOK);
		_btnOK.setImage(SWTResourceManager.getImage(CeboMsrDlg.class, "/com/miredex/apps/cebomultilogger/resources/OK.png"));
		_btnOK.setText("OK");

		_btnCancel = new Button(_composite, SWT.NONE);
		_btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				_shell.close();
			}
		});
		GridData gd_btnCancel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnCancel.widthHint = 120;
		_btnCancel.setLayoutData(gd_btnCancel);
		_btnCancel.setImage(SWTResourceManager.getImage(CeboMsrDlg.class, "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
		_btnCancel.setText("Cancel");
	}
}
