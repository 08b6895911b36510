package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.wb.swt.SWTResourceManager;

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

	double current;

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

		unitLabel = new Label(shell, 0);
		unitLabel.setLayoutData(new GridData(131072, 16777216, false, false, 1, 1));
		unitLabel.setText("Target unit:");

		unitCombo = new Combo(shell, 8);
		unitCombo.setItems(new String[] {"Degree Celsius (°C)", "Kelvin (K)", "Degree Fahrenheit (°F)"});
		final GridData gd_unitCombo = new GridData(4, 16777216, true, false, 2, 1);
		unitCombo.setLayoutData(gd_unitCombo);
		unitCombo.select(unit);

		currentLabel = new Label(shell, 0);
		currentLabel.setText("Reference current:");

		inputComposite = new Composite(shell, 0);
		inputComposite.setLayoutData(new GridData(4, 4, false, false, 2, 1));
		final GridLayout gridLayout_1 = new GridLayout(2, false);
		gridLayout_1.marginHeight = 0;
		gridLayout_1.marginWidth = 0;
		inputComposite.setLayout(gridLayout_1);

		currentText = new Text(inputComposite, 2048);
		currentText.setLayoutData(new GridData(4, 16777216, true, false, 1, 1));
		currentText.setText(NumberFormatter.UI.format(current * 1000));
		currentText.addModifyListener(new Pt1000CurrentTextListener(this));

		currentUnitCombo = new Combo(inputComposite, 8);
		currentUnitCombo.setItems(new String[] {"mA", "A"});
		currentUnitCombo.setLayoutData(new GridData(4, 16777216, false, false, 1, 1));
		currentUnitCombo.select(0);
		currentUnitCombo.addSelectionListener(new Pt1000UnitListener(this));


		// empty grid cell
		final Label label = new Label(shell, 0);

		okButton = new Button(shell, 0);
		okButton.setImage(SWTResourceManager.getImage(Pt1000Dialog.class, "/com/miredex/apps/cebomultilogger/resources/OK.png"));
		okButton.addSelectionListener(new Pt1000OkListener(this));
		final GridData gd_okButton = new GridData(131072, 16777216, true, false, 1, 1);
		gd_okButton.widthHint = 120;
		okButton.setLayoutData(gd_okButton);
		okButton.setText("OK");

		cancelButton = new Button(shell, 0);
		cancelButton.setImage(SWTResourceManager.getImage(Pt1000Dialog.class, "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
		cancelButton.addSelectionListener(new Pt1000CancelListener(this));
		final GridData gd_cancelButton = new GridData(131072, 16777216, false, false, 1, 1);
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
