/*
 * Lets the user edit one CaptureConfig in an SWT window and returns a new CaptureConfig, or null
 * when cancelled. open() builds the widgets, fills them from the settings passed in, then runs the
 * event loop until the shell is disposed. The helper listeners in this package work on the
 * package-private widget fields. ConfirmListener stores the result and closes, CancelListener only
 * closes, FrequencyTextListener enables or disables OK, and ModeSelectionListener calls
 * onModeChanged(). The settings object passed in is only read through its getters.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.miredex.apps.cebomultilogger.utils.Utils;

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
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Dialog to configure capture mode, trigger, and frequency.
 */
public class CaptureConfigDialog extends Dialog {
    
    /** Parent settings */
    private final CaptureConfig settings;
    
    // last applied mode selection
    private int lastMode = -1;
    
    /** Dialog result */
    protected Object result = null;
    /** Dialog shell */
    protected Shell shell;
    /** Label before mode combo */
    private Label modeLabel;
    /** Mode combo */
    Combo modeCombo;
    /** Frequency label */
    private Label frequencyLabel;
    /** Hz label */
    private Label hzLabel;
    /** Output trigger check button */
    Button outputTriggerButton;
    /** Trigger label */
    private Label triggerLabel;
    /** Trigger combo */
    Combo triggerCombo;
    /** Composite for buttons */
    private Composite buttonBar;
    /** OK button */
    Button okButton;
    /** Cancel button */
    private Button cancelButton;
    /** Frequency text */
    Text frequencyText;

    /**
     * Adjust interface for mode change.
     */
    final void onModeChanged() {
        // Index 0 is "Constant frequency" and 1 is "External triggered", matching the item order
        // set in createContents().
        if (modeCombo.getSelectionIndex() == 0) {
            // constant frequency
            outputTriggerButton.setEnabled(true);
            frequencyText.setEnabled(true);
            // The trigger list is rebuilt only when the mode actually changes, so reselecting the
            // same mode keeps the user's trigger choice. Because lastMode starts at -1, the first
            // call always fills the list. A rebuild resets the choice to item 0.
            if (lastMode != 0) {
                triggerCombo.removeAll();
                triggerCombo.add("Pulse");
                triggerCombo.add("Alternating");
                triggerCombo.select(0);
            }
        } else {
            // external triggered
            outputTriggerButton.setEnabled(false);
            // The field is greyed out in external mode, but ConfirmListener still reads its text.
            frequencyText.setEnabled(false);
            if (lastMode != 1) {
                triggerCombo.removeAll();
                triggerCombo.add("Rising Edge");
                triggerCombo.add("Falling Edge");
                triggerCombo.add("Alternating");
                triggerCombo.select(0);
            }
        }
        // Remembered so the next call can tell whether the trigger list must be rebuilt.
        lastMode = modeCombo.getSelectionIndex();
    }
    
    /**
     * Populate values from settings objects.
     */
    private void populate() {
        // add mode selection listener triggering onModeChanged()
        modeCombo.addSelectionListener(new ModeSelectionListener(this));
        // populate data from settings
        modeCombo.select(settings.getCaptureMode());
        // Called directly because a programmatic select() does not fire the selection listener. It
        // must run before triggerCombo.select below, since the trigger combo has no items until
        // onModeChanged() fills it.
        onModeChanged();
        // Attached before setText so the initial value is validated too, which sets OK's enabled
        // state and the text colour from the start.
        frequencyText.addModifyListener(new FrequencyTextListener(this));
        frequencyText.setText(NumberFormatter.UI.format(settings.getFrequency()));
        outputTriggerButton.setSelection(settings.isOutputTrigger());
        // The stored index is read against the list for the current mode: index 0 means "Pulse" in
        // constant mode but "Rising Edge" in external mode.
        triggerCombo.select(settings.getTriggerMode());
        // center shell
        shell.pack();
        Utils.centerShell(shell, getParent());
    }
    
    /**
     * Constructor.
     * @param parent the dialog's parent window
     * @param settings configuration settings to edit
     */
    public CaptureConfigDialog(Shell parent, CaptureConfig settings) {
        super (parent, Utils.getDialogStyle());
        this.settings = settings;
    }

    /**
     * Open the dialog.
     * @return the result
     */
    public Object open() {
        // Order matters: populate() needs the widgets from createContents(), and both must finish
        // before the shell is shown.
        createContents();
        populate();
        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
        // Blocks this call until a listener closes, and so disposes, the shell, then returns what
        // ConfirmListener stored, or null.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result;
    }

    /**
     * Create the dialog contents.
     */
    private void createContents() {
        shell = new Shell(getParent(), getStyle());
        shell.setImage(SWTResourceManager.getImage(
                CaptureConfigDialog.class,
                "/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
        shell.setSize(442, 177);
        shell.setText("CeboMsr configuration");
        // Three columns: captions sit in the first, inputs in the others. Rows with fewer widgets
        // use span 2 or blank Labels to keep the cells aligned.
        GridLayout shellLayout = new GridLayout();
        shellLayout.numColumns = 3;
        shell.setLayout(shellLayout);
        
        // capture mode row: [label] [combo] --
        modeLabel = new Label(shell, SWT.NONE);
        modeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        modeLabel.setText("Capture mode:");
        modeCombo = new Combo(shell, SWT.READ_ONLY);
        modeCombo.setItems(new String[] {"Constant frequency", "External triggered"});
        modeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // Default only; populate() overrides it from the settings.
        modeCombo.select(0);

        // frequency row: [label] [text] [label unit]
        frequencyLabel = new Label(shell, SWT.NONE);
        frequencyLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        frequencyLabel.setText("Constant frequency:");
        frequencyText = new Text(shell, SWT.BORDER);
        frequencyText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        hzLabel = new Label(shell, SWT.NONE);
        hzLabel.setText("Hz");

        // trigger mode row: [label] [combo] --
        triggerLabel = new Label(shell, SWT.NONE);
        triggerLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        triggerLabel.setText("Trigger mode:");
        // Left empty here; onModeChanged() fills it with the items for the selected mode.
        triggerCombo = new Combo(shell, SWT.READ_ONLY);
        triggerCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        // output trigger row: [pad] [checkbox] --
        new Label(shell, SWT.NONE);
        outputTriggerButton = new Button(shell, SWT.CHECK);
        outputTriggerButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
        outputTriggerButton.setText("Output trigger");
        
        // button row: [pad] [button 1] [button 2]
        new Label(shell, SWT.NONE);
        // A nested two-column composite keeps both buttons together at the right, spanning the
        // last two columns.
        buttonBar = new Composite(shell, SWT.NONE);
        buttonBar.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 2, 1));
        GridLayout buttonBarLayout = new GridLayout(2, false);
        buttonBarLayout.marginHeight = 0;
        buttonBarLayout.marginWidth = 0;
        buttonBar.setLayout(buttonBarLayout);
        okButton = new Button(buttonBar, SWT.NONE);
        okButton.addSelectionListener(new ConfirmListener(this));
        GridData okButtonData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        // The same width hint on OK and Cancel gives both buttons equal width whatever their text
        // and image.
        okButtonData.widthHint = 120;
        okButton.setLayoutData(okButtonData);
        okButton.setImage(SWTResourceManager.getImage(
                CaptureConfigDialog.class,
                "/com/miredex/apps/cebomultilogger/resources/OK.png"));
        okButton.setText("OK");
        cancelButton = new Button(buttonBar, SWT.NONE);
        cancelButton.addSelectionListener(new CancelListener(this));
        GridData cancelButtonData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        cancelButtonData.widthHint = 120;
        cancelButton.setLayoutData(cancelButtonData);
        cancelButton.setImage(SWTResourceManager.getImage(
                CaptureConfigDialog.class,
                "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
        cancelButton.setText("Cancel");
    }
}
