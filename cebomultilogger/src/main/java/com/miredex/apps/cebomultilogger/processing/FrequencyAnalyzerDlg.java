/*
 * Shows a modal SWT dialog that edits the lower and upper thresholds and the lookup buffer size
 * for FrequencyAnalyzer. The constructor stores the starting values, and open builds the widgets,
 * centres the shell and runs an event loop until the shell is disposed. Modify listeners write
 * each valid edit straight into the fields, and the getters return those fields. open returns true
 * only when OK was pressed, so a caller should read the getters only after a true result; after
 * Cancel the fields may still hold partial edits.
 */
package com.miredex.apps.cebomultilogger.processing;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class FrequencyAnalyzerDlg extends Dialog {

	/**
	 * Working copies of the settings; the listeners update them while the user types.
	 */
	private double _lower, _upper;
	private int _lookupSize;
	
	public double getLower() { return _lower; }
	public double getUpper() { return _upper; }
	public int getLookupSize() {return _lookupSize;}
	
	/**
	 * Set only by the OK handler; Cancel or closing the window leaves it false.
	 */
	protected boolean _result = false;
	protected Shell _shell;

	private Button _btnOK;
	private Button _btnCancel;
	private Label _label;
	private Label _label_1;
	private Label _label_2;
	private Text _txtLower;
	private Text _txtUpper;
	private Composite _composite;
	private Label _label_3;
	private Label _label_4;
	private Spinner _spnLookupSize;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param lower
	 * @param upper
	 * @param lookupSize
	 */
	public FrequencyAnalyzerDlg(Shell parent, double lower, double upper, int lookupSize) {
		super(parent, Utils.getDialogStyle());
		_lower = lower;
		_upper = upper;
		_lookupSize = lookupSize;
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public boolean open() {
		// Blocks the caller: the loop dispatches events until OK or Cancel closes and disposes the
		// shell.
		createContents();
		_shell.pack();
		Utils.centerOnParent(_shell, getParent());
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
		_shell.setImage(SWTResourceManager.getImage(FrequencyAnalyzerDlg.class, "/com/miredex/apps/cebomultilogger/resources/Component.png"));
		_shell.setSize(450, 300);
		_shell.setText("Frequency Analyzer configuration");
		GridLayout gl_shell = new GridLayout();
		// Three columns per row: caption, input and unit label.
		gl_shell.numColumns = 3;
		_shell.setLayout(gl_shell);
		
				_label = new Label(_shell, SWT.NONE);
				_label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				_label.setText("Lower voltage:");
				
				_txtLower = new Text(_shell, SWT.BORDER);
				GridData gd_txtLower = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
				gd_txtLower.widthHint = 200;
				_txtLower.setLayoutData(gd_txtLower);
				// The text is set before the listener is added, so no modify event fires for the
				// initial value.
				_txtLower.setText(NumberSupport.UI.format(_lower));
				_txtLower.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						String v = _txtLower.getText();
						// The listener uses _btnOK and _txtUpper, which are created later; it only
						// runs on user edits, after both exist.
						if (NumberSupport.UI.isValidNumber(v)) {
							_lower = NumberSupport.UI.asDoubleNE(v);
							// OK is enabled only when the other field also parses, so both
							// thresholds must be valid numbers.
							_btnOK.setEnabled(NumberSupport.UI.isValidNumber(_txtUpper.getText()));
							_txtLower.setForeground(_shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
						} else {
							_btnOK.setEnabled(false);
							// An invalid entry is shown in red, and the last valid value stays in
							// _lower.
							_txtLower.setForeground(SWTResourceManager.getColor(255, 0, 0));
						}
					}
				});
				
				_label_3 = new Label(_shell, SWT.NONE);
				_label_3.setText("V");
				
				_label_1 = new Label(_shell, SWT.NONE);
				_label_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				_label_1.setText("Upper voltage:");
				
				_txtUpper = new Text(_shell, SWT.BORDER);
				_txtUpper.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				_txtUpper.setText(NumberSupport.UI.format(_upper));
				_txtUpper.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						String v = _txtUpper.getText();
						if (NumberSupport.UI.isValidNumber(v)) {
							_upper = NumberSupport.UI.asDoubleNE(v);
							// Mirrors the lower-field check: OK needs both fields to parse.
							_btnOK.setEnabled(NumberSupport.UI.isValidNumber(_txtLower.getText()));
							_txtUpper.setForeground(_shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
						} else {
							_btnOK.setEnabled(false);
							_txtUpper.setForeground(SWTResourceManager.getColor(255, 0, 0));
						}						
					}
				});
				
				_label_4 = new Label(_shell, SWT.NONE);
				_label_4.setText("V");
				
				_label_2 = new Label(_shell, SWT.NONE);
				_label_2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				_label_2.setText("Lookup buffer size:");
				
				_spnLookupSize = new Spinner(_shell, SWT.BORDER);
				// SWT adjusts a selection outside 512 to 65536 to fit the range, so a stored size
				// outside that range is clamped when shown.
				_spnLookupSize.setMaximum(65536);
				_spnLookupSize.setMinimum(512);
				_spnLookupSize.setSelection(_lookupSize);
				_spnLookupSize.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						// Every spinner change is stored at once; no further checks are needed
						// because the spinner enforces its range.
						_lookupSize = _spnLookupSize.getSelection();
					}
				});
				_spnLookupSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				// Empty label fills the third column so the button row starts on a new row.
				new Label(_shell, SWT.NONE);
		
		_composite = new Composite(_shell, SWT.NONE);
		// Spans all three columns and is aligned right, putting both buttons at the right edge.
		_composite.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 3, 1));
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.marginWidth = 0;
		gl_composite.marginHeight = 0;
		_composite.setLayout(gl_composite);
		
				_btnOK = new Button(_composite, SWT.NONE);
				GridData gd_btnOK = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
				gd_btnOK.widthHint = 120;
				_btnOK.setLayoutData(gd_btnOK);
				// The image path is absolute, so the class passed here only supplies the loader
				// for the resource.
				_btnOK.setImage(SWTResourceManager.getImage(PT1000Dlg.class, "/com/miredex/apps/cebomultilogger/resources/OK.png"));
				_btnOK.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						// _result must be set before close, because closing disposes the shell and
						// ends the loop in open.
						_result = true;
						_shell.close();
					}

				});
				_btnOK.setText("OK");
		
				_btnCancel = new Button(_composite, SWT.NONE);
				GridData gd_btnCancel = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
				gd_btnCancel.widthHint = 120;
				_btnCancel.setLayoutData(gd_btnCancel);
				_btnCancel.setImage(SWTResourceManager.getImage(PT1000Dlg.class, "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
				_btnCancel.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						// Leaves _result false, so the caller ignores any edits already written to
						// the fields.
						_shell.close();
					}

				});
				_btnCancel.setText("Cancel");

	}

}
