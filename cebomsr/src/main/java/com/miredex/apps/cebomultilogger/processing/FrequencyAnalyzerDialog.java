/*
 * Modal SWT dialog that edits the frequency analyzer's lower voltage, upper voltage and lookup
 * buffer size. The constructor seeds the three fields, and open builds the widgets and runs the
 * event loop until the shell is disposed. open returns whether OK was pressed. While the dialog
 * runs, LowerVoltageListener, UpperVoltageListener and LookupSizeListener write edits straight
 * into the package-visible fields and toggle okButton. FrequencyOkListener or
 * FrequencyCancelListener closes the shell, and the caller should read the getters only after open
 * returns true.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.wb.swt.SWTResourceManager;

import org.eclipse.swt.SWT;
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

public class FrequencyAnalyzerDialog extends Dialog {

	/**
	 * Updated on every valid edit, so it can hold an edited value even when the dialog is
	 * cancelled; callers must check open's result.
	 */
	double lowerVoltage;

	double upperVoltage;

	int lookupSize;

	/**
	 * Set only by FrequencyOkListener; closing through Cancel or the window frame leaves it false.
	 */
	protected boolean confirmed = false;

	public double getLowerVoltage() {
		return lowerVoltage;
	}

	public double getUpperVoltage() {
		return upperVoltage;
	}

	public int getLookupSize() {
		return lookupSize;
	}

	/**
	 * Create the dialog
	 */
	public FrequencyAnalyzerDialog(Shell parent, double lowerVoltage, double upperVoltage, int lookupSize) {
		super(parent, Utils.getDialogStyle());
		this.lowerVoltage = lowerVoltage;
		this.upperVoltage = upperVoltage;
		this.lookupSize = lookupSize;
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
		// Blocks the caller by pumping events until a listener or the window frame closes the
		// shell.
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
		shell.setImage(SWTResourceManager.getImage(FrequencyAnalyzerDialog.class, "/com/miredex/apps/cebomultilogger/resources/Component.png"));
		shell.setSize(450, 300);
		shell.setText("Frequency Analyzer configuration");
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);

		lowerLabel = new Label(shell, SWT.NONE);
		lowerLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lowerLabel.setText("Lower voltage:");

		lowerText = new Text(shell, SWT.BORDER);
		final GridData gd_lowerText = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_lowerText.widthHint = 200;
		lowerText.setLayoutData(gd_lowerText);
		// The text is set before the listener is attached, so the initial value does not fire a
		// modify event.
		lowerText.setText(NumberFormatter.UI.format(lowerVoltage));
		lowerText.addModifyListener(new LowerVoltageListener(this));

		lowerUnitLabel = new Label(shell, SWT.NONE);
		lowerUnitLabel.setText("V");

		upperLabel = new Label(shell, SWT.NONE);
		upperLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		upperLabel.setText("Upper voltage:");

		upperText = new Text(shell, SWT.BORDER);
		upperText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		upperText.setText(NumberFormatter.UI.format(upperVoltage));
		upperText.addModifyListener(new UpperVoltageListener(this));

		upperUnitLabel = new Label(shell, SWT.NONE);
		upperUnitLabel.setText("V");

		lookupLabel = new Label(shell, SWT.NONE);
		lookupLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lookupLabel.setText("Lookup buffer size:");

		lookupSpinner = new Spinner(shell, SWT.BORDER);
		// The maximum is raised first because SWT ignores a minimum above the spinner's current
		// maximum, which starts at 100.
		lookupSpinner.setMaximum(65536);
		lookupSpinner.setMinimum(512);
		lookupSpinner.setSelection(lookupSize);
		lookupSpinner.addModifyListener(new LookupSizeListener(this));
		lookupSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		// empty grid cell
		new Label(shell, SWT.NONE);

		buttonComposite = new Composite(shell, SWT.NONE);
		// The button row spans all three grid columns and is aligned to the right.
		buttonComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 3, 1));
		final GridLayout gridLayout_3 = new GridLayout(2, false);
		gridLayout_3.marginWidth = 0;
		gridLayout_3.marginHeight = 0;
		buttonComposite.setLayout(gridLayout_3);

		okButton = new Button(buttonComposite, SWT.NONE);
		final GridData gd_okButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_okButton.widthHint = 120;
		okButton.setLayoutData(gd_okButton);
		okButton.setImage(SWTResourceManager.getImage(Pt1000Dialog.class, "/com/miredex/apps/cebomultilogger/resources/OK.png"));
		okButton.addSelectionListener(new FrequencyOkListener(this));
		okButton.setText("OK");

		cancelButton = new Button(buttonComposite, SWT.NONE);
		final GridData gd_cancelButton = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_cancelButton.widthHint = 120;
		cancelButton.setLayoutData(gd_cancelButton);
		cancelButton.setImage(SWTResourceManager.getImage(Pt1000Dialog.class, "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
		cancelButton.addSelectionListener(new FrequencyCancelListener(this));
		cancelButton.setText("Cancel");
	}

	/**
	 * Shared with the listeners, which close it to end open's event loop.
	 */
	protected Shell shell;

	/**
	 * Package-visible so the voltage listeners can disable it while either field is not numeric.
	 */
	Button okButton;

	private Button cancelButton;

	private Label lowerLabel;

	private Label upperLabel;

	private Label lookupLabel;

	/**
	 * Package-visible so each voltage listener can check the other field before enabling OK.
	 */
	Text lowerText;

	Text upperText;

	private Composite buttonComposite;

	private Label lowerUnitLabel;

	private Label upperUnitLabel;

	/**
	 * Read by LookupSizeListener on every change.
	 */
	Spinner lookupSpinner;

}
