/*
 * Shows a modal SWT dialog that picks the target unit and the reference current for PT1000. The
 * constructor stores the starting unit index and the current in amps, and open builds the widgets
 * and runs an event loop until the shell is disposed. The current field is entered in mA or A,
 * chosen by a second combo, and every valid edit is stored in amps at once. The unit index is read
 * only when OK is pressed. open returns true only for OK.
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class PT1000Dlg extends Dialog {

	private int _unit;
	
	/**
	 * Always held in amps, whatever unit the field shows.
	 */
	private double _current;
	
	public int getUnit() {return _unit;}
	public double getCurrent() { return _current;}
	
	/**
	 * Set only by the OK handler; Cancel or closing the window leaves it false.
	 */
	protected boolean _result = false;
	protected Shell _shell;

	private Label _label;
	private Combo _cmbSelection;
	private Button _btnOK;
	private Button _btnCancel;
	private Composite _composite;
	private Label _label_1;
	private Text _txtCurrent;
	private Combo _cmbCUnit;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param unit
	 * @param current
	 */
	public PT1000Dlg(Shell parent, int unit, double current) {
		super(parent, Utils.getDialogStyle());
		_unit = unit;
		_current = current;
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public boolean open() {
		// Blocks the caller until OK or Cancel closes and disposes the shell.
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
		_shell.setImage(SWTResourceManager.getImage(PT1000Dlg.class, "/com/miredex/apps/cebomultilogger/resources/Component.png"));
		_shell.setSize(337, 149);
		_shell.setText("PT 1000 configuration");
		GridLayout gl_shell = new GridLayout();
		gl_shell.numColumns = 3;
		_shell.setLayout(gl_shell);

				_label = new Label(_shell, SWT.NONE);
				_label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				_label.setText("Target unit:");

				_cmbSelection = new Combo(_shell, SWT.READ_ONLY);
				_cmbSelection.setItems(new String[] {"Degree Celsius (\u00B0C)", "Kelvin (K)", "Degree Fahrenheit (\u00B0F)"});
				_cmbSelection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
				// The combo items follow the index order PT1000 uses: 0 Celsius, 1 Kelvin, 2
				// Fahrenheit.
				_cmbSelection.select(_unit);

				_label_1 = new Label(_shell, SWT.NONE);
				_label_1.setText("Reference current:");
				
				_composite = new Composite(_shell, SWT.NONE);
				_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
				GridLayout gl_composite = new GridLayout(2, false);
				gl_composite.marginWidth = 0;
				gl_composite.marginHeight = 0;
				_composite.setLayout(gl_composite);
				
				_txtCurrent = new Text(_composite, SWT.BORDER);
				_txtCurrent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				// The unit combo starts on mA, so the initial text is the current times 1000.
				_txtCurrent.setText(NumberSupport.UI.format(_current * 1000.0));
				_txtCurrent.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						String v = _txtCurrent.getText();
						// Zero is rejected because PT1000 divides the measured voltage by this
						// current.
						if (NumberSupport.UI.isValidNumber(v) && NumberSupport.UI.asDoubleNE(v) != 0.0) {
							_btnOK.setEnabled(true);
							_txtCurrent.setForeground(_shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
							_current = NumberSupport.UI.asDoubleNE(_txtCurrent.getText());
							// Entered in mA, stored in A
							if (_cmbCUnit.getSelectionIndex() == 0) {
								_current = _current / 1000.0;
							}
						} else {
							_btnOK.setEnabled(false);
							_txtCurrent.setForeground(SWTResourceManager.getColor(255, 0, 0));
						}						
					}
				});
				
				_cmbCUnit = new Combo(_composite, SWT.READ_ONLY);
				_cmbCUnit.setItems(new String[] {"mA", "A"});
				_cmbCUnit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				_cmbCUnit.select(0);
				_cmbCUnit.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						// Rewrites the field in the new unit from the stored amps; the modify
						// event this raises parses it again with the new index, so _current keeps
						// its value up to the precision of the text.
						_txtCurrent.setText(NumberSupport.UI.format(
								_cmbCUnit.getSelectionIndex() == 0 ? _current * 1000.0 : _current));
					}
				});

				// Empty label fills the first column, so OK and Cancel sit in columns two and
				// three.
				new Label(_shell, SWT.NONE);

				_btnOK = new Button(_shell, SWT.NONE);
				_btnOK.setImage(SWTResourceManager.getImage(PT1000Dlg.class, "/com/miredex/apps/cebomultilogger/resources/OK.png"));
				_btnOK.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						// The unit is taken only here, so changing the combo and then cancelling
						// leaves the unit unchanged.
						_unit = _cmbSelection.getSelectionIndex();
						_result = true;
						_shell.close();
					}

				});
				GridData gd_btnOK = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
				gd_btnOK.widthHint = 120;
				_btnOK.setLayoutData(gd_btnOK);
				_btnOK.setText("OK");

				_btnCancel = new Button(_shell, SWT.NONE);
				_btnCancel.setImage(SWTResourceManager.getImage(PT1000Dlg.class, "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
				_btnCancel.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						// Leaves _result false, so the caller ignores the current already written
						// to _current.
						_shell.close();
					}

				});
				GridData gd_btnCancel = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
				gd_btnCancel.widthHint = 120;
				_btnCancel.setLayoutData(gd_btnCancel);
				_btnCancel.setText("Cancel");

	}

}
