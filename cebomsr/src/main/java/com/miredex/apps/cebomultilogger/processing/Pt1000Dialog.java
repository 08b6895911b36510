/*
 * Modal SWT dialog that edits the PT 1000 converter's target unit and reference current. open
 * builds the widgets, pumps events until the shell is disposed and returns whether OK was pressed.
 * current is kept in amperes: Pt1000CurrentTextListener parses typed text according to the mA/A
 * combo. Pt1000UnitListener rewrites the text when that combo changes. Pt1000OkListener reads the
 * unit combo only when OK is pressed.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.wb.swt.SWTResourceManager;

import org.eclipse.swt.SWT;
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

public class Pt1000Dialog extends Dialog {

	int unit;

	/**
	 * In amperes and updated on every valid edit, even if the dialog is later cancelled.
	 */
	double current;

	/**
	 * Set only by Pt1000OkListener; Cancel or closing the window leaves it false.
	 */
	protected boolean confirmed = false;

	public int getUnit() {
		return unit;
	}

	public double getCurrent() {
		return current;
	}

	/**
	 * Create the dialog
	 */
	public Pt1000Dialog(Shell parent, int unit, double current) {
		super(parent, Utils.getDialogStyle());
		this.unit = unit;
		this.current = current;
	}

	/**
	 * Open the dialog
	 * 
	 * @return the result
	 */
	public boolean open() {
		createContents();
		shell.pack();
		Utils.centerShell(shell, getParent());
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until a listener or the window frame closes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return confirmed;
	}

	/**
	 * Create contents of the dialog
	 */
	private void createContents() {
		shell = new Shell(getParent(), getStyle());
		shell.setImage(SWTResourceManager.getImage(Pt1000Dialog.class, "/com/miredex/apps/cebomultilogger/resources/Component.png"));
		shell.setSize(337, 149);
		shell.setText("PT 1000 configuration");
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);

		unitLabel = new Label(shell, SWT.NONE);
		unitLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		unitLabel.setText("Target unit:");

		unitCombo = new Combo(shell, SWT.READ_ONLY);
		unitCombo.setItems(new String[] {"Degree Celsius (°C)", "Kelvin (K)", "Degree Fahrenheit (°F)"});
		final GridData gd_unitCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		unitCombo.setLayoutData(gd_unitCombo);
		// The item order must match Pt1000Converter's unit indices 0, 1 and 2.
		unitCombo.select(unit);

		currentLabel = new Label(shell, SWT.NONE);
		currentLabel.setText("Reference current:");

		inputComposite = new Composite(shell, SWT.NONE);
		inputComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
		final GridLayout gridLayout_1 = new GridLayout(2, false);
		gridLayout_1.marginHeight = 0;
		gridLayout_1.marginWidth = 0;
		inputComposite.setLayout(gridLayout_1);

		currentText = new Text(inputComposite, SWT.BORDER);
		currentText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Shown in mA to match the combo's initial selection; the text is set before the listener
		// is added, so no modify event fires.
		currentText.setText(NumberFormatter.UI.format(current * 1000));
		currentText.addModifyListener(new Pt1000CurrentTextListener(this));

		currentUnitCombo = new Combo(inputComposite, SWT.READ_ONLY);
		currentUnitCombo.setItems(new String[] {"mA", "A"});
		currentUnitCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Index 0 means mA, which Pt1000CurrentTextListener and Pt1000UnitListener both rely on.
		currentUnitCombo.select(0);
		currentUnitCombo.addSelectionListener(new Pt1000UnitListener(this));


		// empty grid cell
		new Label(shell, SWT.NONE);

		okButton = new Button(shell, SWT.NONE);
		okButton.setImage(SWTResourceManager.getImage(Pt1000Dialog.class, "/com/miredex/apps/cebomultilogger/resources/OK.png"));
		okButton.addSelectionListener(new Pt1000OkListener(this));
		final GridData gd_okButton = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_okButton.widthHint = 120;
		okButton.setLayoutData(gd_okButton);
		okButton.setText("OK");

		cancelButton = new Button(shell, SWT.NONE);
		cancelButton.setImage(SWTResourceManager.getImage(Pt1000Dialog.class, "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
		cancelButton.addSelectionListener(new Pt1000CancelListener(this));
		final GridData gd_cancelButton = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_cancelButton.widthHint = 120;
		cancelButton.setLayoutData(gd_cancelButton);
		cancelButton.setText("Cancel");
	}

	protected Shell shell;

	private Label unitLabel;

	Combo unitCombo;

	Button okButton;

	private Button cancelButton;

	private Composite inputComposite;

	private Label currentLabel;

	Text currentText;

	Combo currentUnitCombo;

}
