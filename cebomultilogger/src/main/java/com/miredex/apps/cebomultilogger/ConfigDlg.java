/*
 * A modal SWT dialog that edits the locale and number-grouping settings held in Config. open
 * builds the widgets, then init loads the current values and wires the OK button. It then runs a
 * local event loop until the shell is disposed and returns whether OK saved successfully. OK
 * copies the widget state into Config and writes it to the file named by Global, reporting any
 * failure in a message box.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.utils.Utils;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class ConfigDlg extends Dialog {

	/**
	 * Stays false unless OK saves successfully. Cancel, closing the window and a failed save all
	 * return false.
	 */
	protected boolean _result = false;
	protected Shell _shell;
	private Label _label;
	private Combo _cmbLocale;
	private Button _btnOK;
	private Button _btnCancel;
	private Button _btnNumberGrouping;

	private void init() {
		// The selection index doubles as the locale id: index 0 is LOCALEID_NEUTRAL and index 1 is
		// LOCALEID_CURRENT, matching the item order set in createContents.
		_cmbLocale.select(Config.INSTANCE.getLocaleUiId());
		_btnNumberGrouping.setSelection(Config.INSTANCE.getNumberGroupingUi());
		_btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				//OK pressed -> save settings
				Config.INSTANCE.setLocaleUiId(_cmbLocale.getSelectionIndex());
				Config.INSTANCE.setNumberGroupingUi(_btnNumberGrouping.getSelection());
				try {
					Config.INSTANCE.save(Global.INSTANCE.getConfigFile());
				} catch (IOException ex) {
					// The dialog closes with _result still false, although Config in memory
					// already holds the new values set above.
					Utils.showExceptionBox(_shell, "Error saving configuration.", ex);
					_shell.close();
					return;
				}
				Utils.showInfoDialog(_shell, "Changes become active after application restart.");
				_result = true;
				_shell.close();
			}
		});

		// Packing after the values are loaded sizes the shell to its content, replacing the fixed
		// size from createContents. Centering must follow the pack so it uses the final size.
		_shell.pack();
		Utils.centerOnParent(_shell, this.getParent());
	}

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @wbp.parser.constructor
	 * @wbp.eval.method.parameter parent new Shell(SWT.DIALOG_TRIM|SWT.PRIMARY_MODAL)
	 */
	public ConfigDlg(Shell parent) {
		super(parent, Utils.getDialogStyle());
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public boolean open() {
		// createContents must run before init, because init reads and wires the widgets it
		// creates.
		createContents();
		init();
		_shell.open();
		_shell.layout();
		Display display = getParent().getDisplay();
		// Blocks here until OK, Cancel or the window close disposes the shell, so _result is final
		// when it is returned.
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
		_shell.setImage(SWTResourceManager.getImage(ConfigDlg.class, "/com/miredex/apps/cebomultilogger/resources/Equipment.png"));
		_shell.setSize(450, 124);
		_shell.setText("Configuration");
		GridLayout gl_shell = new GridLayout();
		// Rows of the three-column grid: the label and the combo spanning two cells; an empty
		// cell, the checkbox and an empty cell; an empty cell, OK and Cancel.
		gl_shell.numColumns = 3;
		_shell.setLayout(gl_shell);

		_label = new Label(_shell, SWT.NONE);
		_label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_label.setText("Locale setting for UI:");

		_cmbLocale = new Combo(_shell, SWT.READ_ONLY);
		_cmbLocale.setItems(new String[] { "Neutral locale", "Current system locale" });
		_cmbLocale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Default selection only; init replaces it with the stored locale id.
		_cmbLocale.select(0);

		// Empty labels fill grid cells so the checkbox and the buttons land in the intended
		// columns.
		new Label(_shell, SWT.NONE);

		_btnNumberGrouping = new Button(_shell, SWT.CHECK);
		_btnNumberGrouping.setText("Number grouping");
		new Label(_shell, SWT.NONE);

		new Label(_shell, SWT.NONE);

		_btnOK = new Button(_shell, SWT.NONE);
		_btnOK.setImage(SWTResourceManager.getImage(ConfigDlg.class, "/com/miredex/apps/cebomultilogger/resources/OK.png"));
		GridData gd_btnOK = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_btnOK.widthHint = 120;
		_btnOK.setLayoutData(gd_btnOK);
		_btnOK.setText("OK");

		_btnCancel = new Button(_shell, SWT.NONE);
		// Only closes the shell, leaving Config untouched and _result false.
		_btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				//Cancel pressed (dialog closed)
				_shell.close();
			}
		});
		_btnCancel.setImage(SWTResourceManager.getImage(ConfigDlg.class, "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
		GridData gd_btnCancel = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_btnCancel.widthHint = 120;
		_btnCancel.setLayoutData(gd_btnCancel);
		_btnCancel.setText("Cancel");

	}

}
