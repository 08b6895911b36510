package com.miredex.apps.cebomultilogger.export;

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
 * Dialog to configure CSV export settings.
 */
public class CsvConfigDialog extends Dialog {
    
    /** Parent settings */
    private final CsvSettings settings;
    /** Resulting settings: null if settings have not been confirmed */
    protected CsvSettings result = null;
    /** Dialog shell */
    protected Shell shell;
    /** Composite for buttons */
    private Composite buttonBar;
    /** OK button */
    private Button okButton;
    /** Cancel button */
    private Button cancelButton;
    /** Label before separator text */
    private Label separatorLabel;
    /** Locale label */
    private Label localeLabel;
    /** Checkbox for column header output */
    Button columnHeaderButton;
    /** Checkbox for include project info */
    Button projectInfoButton;
    /** Label before output dir */
    private Label outputDirCaption;
    /** Output dir text */
    Text outputDirText;
    /** Separator text */
    Text separatorText;
    /** Locale selection */
    Combo localeCombo;
    /** Checkbox for output of time stamp */
    Button timeStampButton;
    /** Button for output dir browsing */
    private Button browseButton;
    /** Checkbox for output of sample numbers */
    Button sampleNumbersButton;
    /** Number grouping checkbox */
    Button groupNumbersButton;
    /** Time stamp unit selection */
    Combo unitCombo;
    /** Label for error messages */
    private Label errorLabel;
    /** Composite for output dir line */
    private Composite dirRow;
    
    /**
     * Constructor.
     * @param parent the dialog's parent window
     * @param settings configuration settings to edit
     */
    public CsvConfigDialog(Shell parent, CsvSettings settings) {
        // The dialog style comes from Utils.getDialogStyle(). The settings object is only read
        // here, never changed.
        super (parent, Utils.getDialogStyle());
        this.settings = settings;
    }
    
    /**
     * Populate values from settings objects.
     */
    private void populate() {
        // Must run after createContents, because every widget used here is created there.
        outputDirText.setText(settings.getOutputDir());
        separatorText.setText(settings.getSeparator());
        // Combo indices follow the item order. Locale: 0 neutral, 1 current system. Time unit: 0
        // ns, 1 µs, 2 ms.
        localeCombo.select(settings.getNumberSupportId());
        groupNumbersButton.setSelection(settings.isNumberGrouping());
        projectInfoButton.setSelection(settings.isOutputInfo());
        columnHeaderButton.setSelection(settings.isOutputHeaders());
        sampleNumbersButton.setSelection(settings.isOutputNumbers());
        timeStampButton.setSelection(settings.isOutputTimestamp());
        unitCombo.select(settings.getTimestampUnit());
        // listeners
        outputDirText.addModifyListener(new ModifyRefreshListener(this));
        separatorText.addModifyListener(new ModifyUpdateListener(this));
        browseButton.addSelectionListener(new OutputFolderSelectionListener(this));
        // validate and center shell
        validate();
        // pack sizes the shell to its filled content, replacing the fixed size from
        // createContents. Centering comes after it so the final size is used.
        shell.pack();
        Utils.centerShell(shell, getParent());
    }
    
    /**
     * Validate all settings and show messages.
     */
    final void validate() {
        // Later checks overwrite the message, so with both fields empty only the separator message
        // is shown. OK is enabled only when no message is left.
        String errorMsg = "";
        // output dir
        if (outputDirText.getText().isEmpty()) {
            errorMsg = "No output defined.";
        }
        // separator
        if (separatorText.getText().isEmpty()) {
            errorMsg = "No separator defined.";
        }
        // update error label
        errorLabel.setText(errorMsg);
        // enable OK only if there are no errors
        okButton.setEnabled(errorMsg.isEmpty());
    }

    /**
     * Open the dialog.
     * @return the result
     */
    public CsvSettings open() {
        // Builds and fills the widgets, then runs the event loop until the shell is disposed.
        // Returns result, which stays null unless it is set before disposal.
        createContents();
        populate();
        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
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
                CsvConfigDialog.class,
                "/com/miredex/apps/cebomultilogger/resources/Download.png"));
        shell.setSize(450, 293);
        shell.setText("CSV Export configuration");
        GridLayout shellLayout = new GridLayout();
        // Three columns. Every row below fills exactly three cells, through spans or empty pad
        // labels. Removing one pad label shifts every later row.
        shellLayout.numColumns = 3;
        shell.setLayout(shellLayout);
        
        // output dir: [label] [composite with text + button]
        outputDirCaption = new Label(shell, SWT.NONE);
        outputDirCaption.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        outputDirCaption.setText("Ouput directory:");
        // composite
        dirRow = new Composite(shell, SWT.NONE);
        dirRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        GridLayout rowLayout = new GridLayout(2, false);
        rowLayout.marginWidth = 0;
        rowLayout.marginHeight = 0;
        dirRow.setLayout(rowLayout);
        // content
        outputDirText = new Text(dirRow, SWT.BORDER);
        GridData outputDirTextData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        // Width hint for the directory text. populate calls pack later, and pack sizes the shell
        // from such hints rather than from setSize.
        outputDirTextData.widthHint = 300;
        outputDirText.setLayoutData(outputDirTextData);
        browseButton = new Button(dirRow, SWT.NONE);
        browseButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        browseButton.setImage(SWTResourceManager.getImage(
                CsvConfigDialog.class,
                "/com/miredex/apps/cebomultilogger/resources/Save.png"));
        
        // separator: [label] [text]
        separatorLabel = new Label(shell, SWT.NONE);
        separatorLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        separatorLabel.setText("Sample separator:");
        separatorText = new Text(shell, SWT.BORDER);
        separatorText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        // locale: [label] [combo]
        localeLabel = new Label(shell, SWT.NONE);
        localeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        localeLabel.setText("Formatting locale:");
        localeCombo = new Combo(shell, SWT.READ_ONLY);
        localeCombo.setItems(new String[] {"Neutral locale", "Current system locale"});
        localeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // The default selection; populate replaces it with the stored index.
        localeCombo.select(0);
        
        // group numbers: [pad] [checkbox] [pad]
        new Label(shell, SWT.NONE);
        groupNumbersButton = new Button(shell, SWT.CHECK);
        groupNumbersButton.setText("Group numbers");
        new Label(shell, SWT.NONE);

        // project information: [pad] [checkbox] [pad]
        new Label(shell, SWT.NONE);
        projectInfoButton = new Button(shell, SWT.CHECK);
        projectInfoButton.setText("Project information");
        new Label(shell, SWT.NONE);

        // header information: [pad] [checkbox] [pad]
        new Label(shell, SWT.NONE);
        columnHeaderButton = new Button(shell, SWT.CHECK);
        columnHeaderButton.setText("Column header");
        new Label(shell, SWT.NONE);

        // sample numbers: [pad] [checkbox] [pad]
        new Label(shell, SWT.NONE);
        sampleNumbersButton = new Button(shell, SWT.CHECK);
        sampleNumbersButton.setText("Sample numbers");
        new Label(shell, SWT.NONE);

        // time stamp: [pad] [checkbox] [unit combo]
        new Label(shell, SWT.NONE);
        timeStampButton = new Button(shell, SWT.CHECK);
        timeStampButton.setText("Time stamp");
        unitCombo = new Combo(shell, SWT.READ_ONLY);
        // The item order must match the unit switch in CsvExporter: index 0 ns, 1 µs, 2 ms.
        unitCombo.setItems(new String[] {"ns", "\u00b5s", "ms"});
        unitCombo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
        unitCombo.select(0);
        
        // error label: --
        errorLabel = new Label(shell, SWT.NONE);
        errorLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
        errorLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
        // Placeholder text. validate in populate replaces it, and an empty message leaves the
        // label blank.
        errorLabel.setText("-");
        
        // button row: [composite] --
        buttonBar = new Composite(shell, SWT.NONE);
        // Spans all three columns and is right-aligned, so OK and Cancel sit at the right edge.
        buttonBar.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 3, 1));
        GridLayout buttonBarLayout = new GridLayout(2, false);
        buttonBarLayout.marginHeight = 0;
        buttonBarLayout.marginWidth = 0;
        buttonBar.setLayout(buttonBarLayout);
        okButton = new Button(buttonBar, SWT.NONE);
        okButton.addSelectionListener(new OkSelectionListener(this));
        GridData okButtonData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        okButtonData.widthHint = 120;
        okButton.setLayoutData(okButtonData);
        okButton.setImage(SWTResourceManager.getImage(
                CsvConfigDialog.class,
                "/com/miredex/apps/cebomultilogger/resources/OK.png"));
        okButton.setText("OK");
        cancelButton = new Button(buttonBar, SWT.NONE);
        cancelButton.addSelectionListener(new CancelSelectionListener(this));
        GridData cancelButtonData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        cancelButtonData.widthHint = 120;
        cancelButton.setLayoutData(cancelButtonData);
        cancelButton.setImage(SWTResourceManager.getImage(
                CsvConfigDialog.class,
                "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
        cancelButton.setText("Cancel");
    }
}
