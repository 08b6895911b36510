/*
 * Shows a modal dialog that edits two application settings, the UI locale index and number
 * grouping, and reports whether they were written. showAndWait builds the widgets, copies the
 * current AppSettings values into them, then runs the SWT event loop until the shell is disposed.
 * ConfigSaveListener, attached to OK, writes the settings back and sets saved, while
 * ConfigCancelListener only closes the shell. The caller reads the saved flag once the dialog has
 * closed.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import org.eclipse.wb.swt.SWTResourceManager;

public class ConfigDialog extends Dialog {

	/**
	 * Returned by showAndWait; ConfigSaveListener sets it to true only after the settings file was
	 * written, so a cancelled or failed save yields false.
	 */
	protected boolean saved = false;

	protected Shell shell;

	private Label localeLabel;

	Combo localeCombo;

	private Button okButton;

	private Button cancelButton;

	Button groupingButton;

	/**
	 * Must run after createContents because it touches widgets created there. The combo's position
	 * doubles as the stored locale index, so index 0 is the neutral item and 1 the system locale.
	 * pack then replaces the fixed size from createContents before the shell is centred on its
	 * parent.
	 */
	private void loadSettings() {
		localeCombo.select(AppSettings.INSTANCE.getLocale());
		groupingButton.setSelection(AppSettings.INSTANCE.isNumberGrouping());
		okButton.addSelectionListener(new ConfigSaveListener(this));
		shell.pack();
		Utils.centerShell(shell, getParent());
	}

	public ConfigDialog(Shell parent) {
		super(parent, Utils.getDialogStyle());
	}

	public boolean showAndWait() {
		// Widgets must exist before loadSettings fills them and attaches the OK listener.
		createContents();
		loadSettings();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks here, dispatching events, until a listener closes the shell; only then is saved
		// final.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return saved;
	}

	private void createContents() {
		shell = new Shell(getParent(), getStyle());
		shell.setImage(SWTResourceManager.getImage(ConfigDialog.class,
				"/com/miredex/apps/cebomultilogger/resources/Equipment.png"));
		shell.setSize(450, 124);
		shell.setText("Configuration");
		// Three-column grid; the empty labels below fill cells, so the checkbox lands in column
		// two and the OK and Cancel buttons in columns two and three.
		GridLayout gl_shell = new GridLayout();
		gl_shell.numColumns = 3;
		shell.setLayout(gl_shell);

		localeLabel = new Label(shell, SWT.NONE);
		localeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		localeLabel.setText("Locale setting for UI:");

		localeCombo = new Combo(shell, SWT.READ_ONLY);
		localeCombo.setItems(new String[] { "Neutral locale",
				"Current system locale" });
		localeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1));
		// Only a default; loadSettings overwrites it with the stored locale index.
		localeCombo.select(0);

		new Label(shell, SWT.NONE);

		groupingButton = new Button(shell, SWT.CHECK);
		groupingButton.setText("Number grouping");

		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);

		okButton = new Button(shell, SWT.NONE);
		okButton.setImage(SWTResourceManager.getImage(ConfigDialog.class,
				"/com/miredex/apps/cebomultilogger/resources/OK.png"));
		GridData gd_okButton = new GridData(SWT.RIGHT, SWT.CENTER, true, false,
				1, 1);
		gd_okButton.widthHint = 120;
		okButton.setLayoutData(gd_okButton);
		okButton.setText("OK");

		cancelButton = new Button(shell, SWT.NONE);
		cancelButton.addSelectionListener(new ConfigCancelListener(this));
		cancelButton.setImage(SWTResourceManager.getImage(ConfigDialog.class,
				"/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
		GridData gd_cancelButton = new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1);
		gd_cancelButton.widthHint = 120;
		cancelButton.setLayoutData(gd_cancelButton);
		cancelButton.setText("Cancel");
	}
}
