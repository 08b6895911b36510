/*
 * Asks for a duration as days, hours, minutes and seconds and returns it in milliseconds. open
 * builds the widgets, splits the starting value into the spinners, then runs its own event loop
 * until the shell is disposed. The OK and cancel listeners act on result and the shell; result
 * stays -1 unless OK was pressed.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.utils.Utils;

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
import org.eclipse.wb.swt.SWTResourceManager;

/*
 * Dialog to set a duration
 */
public class DurationDlg extends Dialog {
	private final long initialDuration;
	
	/**
	 * -1 until the OK listener stores the total in milliseconds, which can be 0 if OK was pressed
	 * with all spinners at zero.
	 */
	protected long result = -1;
	protected Shell shell;
	private Label durationLabel;
	Spinner daysSpinner;
	private Label daysLabel;
	Spinner hoursSpinner;
	private Label hoursLabel;
	Spinner minutesSpinner;
	private Label minutesLabel;
	Spinner secondsSpinner;
	private Label secondsLabel;
	private Composite buttonBar;
	private Button okButton;
	private Button cancelButton;
	protected Label messageLabel;
	
	/**
	 * Splits initialDuration by repeated division, dropping leftover milliseconds. For example,
	 * 93,784,000 ms becomes 93,784 s, giving 4 s. That leaves 1,563 min, giving 3 min, then 26 h,
	 * giving 2 h, and 1 day.
	 */
	private void populateFields(){
		long duration = initialDuration;
		duration/=1000;
		long seconds = duration%60;
		duration/=60;
		long minutes = duration%60;
		duration/=60;
		long hours = duration%24;
		duration/=24;
		long days = duration;
		
		secondsSpinner.setSelection((int)seconds);
		// This replaces the default of 5 minutes set in createContents, so the spinners always
		// start from initialDuration.
		minutesSpinner.setSelection((int)minutes);
		hoursSpinner.setSelection((int)hours);
		// A spinner pulls values outside its range back in, so more than 1000 days shows as 1000.
		daysSpinner.setSelection((int)days);
		
		okButton.addSelectionListener(new DurationOkListener(this));
		
		// Packing sizes the shell to its contents, replacing the fixed 490x144 from
		// createContents, before it is centred over the parent.
		shell.pack();
		Utils.centerOnParent(shell,getParent());
	}
	
	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param initialDuration initial duration in milliseconds
	 */
	public DurationDlg(Shell parent, long initialDuration) {
		super(parent, Utils.getDialogStyle());
		this.initialDuration = initialDuration;
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public long open() {
		// The order matters: populateFields needs the widgets and okButton to exist, and the shell
		// is shown only after being packed and centred.
		createContents();
		populateFields();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// This nested loop makes open block until a listener closes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {				
		shell = new Shell(getParent(), getStyle());
		shell.setImage(SWTResourceManager.getImage(DurationDlg.class, "/com/miredex/apps/cebomultilogger/resources/Clock.png"));
		shell.setSize(490, 144);
		shell.setText("Configure duration");
		GridLayout layout = new GridLayout();
		// Five columns: the caption plus spinner and unit pairs for days and hours on the first
		// row. The second row has a filler under the caption, then minutes and seconds.
		layout.numColumns=5;
		shell.setLayout(layout);
				
		durationLabel = new Label(shell, SWT.NONE);
		GridData gd_durationLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_durationLabel.widthHint=120;
		durationLabel.setLayoutData(gd_durationLabel);
		durationLabel.setText("Duration:");
				
		daysSpinner = new Spinner(shell, SWT.BORDER);
		GridData gd_daysSpinner = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_daysSpinner.widthHint = 50;
		daysSpinner.setLayoutData(gd_daysSpinner);
		daysSpinner.setMaximum(1000);
		
		daysLabel = new Label(shell, SWT.NONE);
		GridData gd_daysLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_daysLabel.widthHint=80;
		daysLabel.setLayoutData(gd_daysLabel);
		daysLabel.setText("days");
						
		hoursSpinner = new Spinner(shell, SWT.BORDER);
		GridData gd_hoursSpinner = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_hoursSpinner.widthHint = 50;
		hoursSpinner.setLayoutData(gd_hoursSpinner);
		// Hours, minutes and seconds are capped at 23, 59 and 59, matching the remainders produced
		// by populateFields.
		hoursSpinner.setMaximum(23);
		
		hoursLabel = new Label(shell, SWT.NONE);
		GridData gd_hoursLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_hoursLabel.widthHint=80;
		hoursLabel.setLayoutData(gd_hoursLabel);
		hoursLabel.setText("hours");
			
		new Label(shell, SWT.NONE);
		
		minutesSpinner = new Spinner(shell, SWT.BORDER);
		minutesSpinner.setMaximum(59);
		minutesSpinner.setSelection(5);
		GridData gd_minutesSpinner = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_minutesSpinner.widthHint = 50;
		minutesSpinner.setLayoutData(gd_minutesSpinner);
		
		minutesLabel = new Label(shell, SWT.NONE);
		minutesLabel.setText("minutes");
					
		secondsSpinner = new Spinner(shell, SWT.BORDER);
		secondsSpinner.setMaximum(59);
		GridData gd_secondsSpinner = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_secondsSpinner.widthHint = 50;
		secondsSpinner.setLayoutData(gd_secondsSpinner);
				
		secondsLabel = new Label(shell, SWT.NONE);
		secondsLabel.setText("seconds");
								
		messageLabel = new Label(shell, SWT.NONE);
		messageLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1));
													
		// Four fillers complete the third row after messageLabel, and the fifth takes the first
		// column of the last row, so the button bar's four-column span ends at the right edge.
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);	
				
		buttonBar = new Composite(shell, SWT.NONE);
		buttonBar.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 4, 1));
		GridLayout gl_buttonBar = new GridLayout(2, false);
		gl_buttonBar.marginHeight = 0;
		gl_buttonBar.marginWidth = 0;
		buttonBar.setLayout(gl_buttonBar);
						
		// OK's listener is added in populateFields; only cancel is wired here.
		okButton = new Button(buttonBar, SWT.NONE);
		okButton.setImage(SWTResourceManager.getImage(DurationDlg.class, "/com/miredex/apps/cebomultilogger/resources/OK.png"));
		GridData gd_okButton = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_okButton.widthHint=120;
		okButton.setLayoutData(gd_okButton);
		okButton.setText("OK");
							
		cancelButton = new Button(buttonBar, SWT.NONE);
		cancelButton.addSelectionListener(new DurationCancelListener(this));
		cancelButton.setImage(SWTResourceManager.getImage(DurationDlg.class, "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
		GridData gd_cancelButton = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_cancelButton.widthHint=120;
		cancelButton.setLayoutData(gd_cancelButton);
		cancelButton.setText("Cancel");					
	}
}
