/*
 * Modal SWT dialog that shows an existing CSV export configuration for editing and returns a new
 * one built from the user's choices, or null. open() runs the steps in a fixed order:
 * createContents builds the widgets, init copies the input configuration into them and attaches
 * listeners, and then a local event loop runs until the shell is disposed. Pressing OK stores a
 * fresh CsvExportConfig in _result and closes the shell. Cancel or closing the window leaves
 * _result null. validate enables OK only while both the output directory and the separator fields
 * are non-empty.
 */
package com.miredex.apps.cebomultilogger.export;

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

public class CsvExportDlg extends Dialog {
	/**
	 * Configuration the dialog starts from; it is read only in init, to prefill the widgets.
	 */
	private final CsvExportConfig _in;
	
	/**
	 * Stays null unless OK is pressed, so open returns null after Cancel or after the window is
	 * closed.
	 */
	protected CsvExportConfig _result = null;
	
	protected Shell _shell;
	
	private Composite _composite;
	
	private Button _btnOK;
	private Button _btnCancel;
	private Label _label;
	private Label _label_1;
	private Button _btnColumnHeader;
	private Button _btnProjectConfiguration;
	private Label _label_2;
	private Text _txtOutputDir;
	private Text _txtSeparator;
	private Combo _cmbLocale;
	private Button _btnOutputTimeStamp;
	private Button _btnChoosePath;
	private Button _btnOutputNumbers;
	private Button _btnNumberGrouping;
	private Combo _cmbTsUnit;
	private Label _lblInfo;
	private Composite _composite_1;
	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param in
	 */
	public CsvExportDlg(Shell parent, CsvExportConfig in) {
		super(parent, Utils.getDialogStyle());
		_in = in;
	}

	/**
	 * Must run after createContents, because every widget it touches is created there. Values are
	 * copied in before the modify listeners are attached, so these setText calls trigger no
	 * validation. The explicit validate call below sets the initial message and OK state instead.
	 */
	private void init() {
		_txtOutputDir.setText(_in.getOutputDir());
		_txtSeparator.setText(_in.getSeparator());
		// Index 0 is the neutral locale and 1 the current system locale, matching the item order
		// in createContents. SWT ignores an out-of-range index, which leaves the preselected item
		// 0.
		_cmbLocale.select(_in.getNumberSupportId());
		_btnNumberGrouping.setSelection(_in.isNumberGrouping());
		_btnProjectConfiguration.setSelection(_in.isOutputInfo());
		_btnColumnHeader.setSelection(_in.isOutputHeaders());
		_btnOutputNumbers.setSelection(_in.isOutputNumbers());
		_btnOutputTimeStamp.setSelection(_in.isOutputTimeStamp());
		// Indices 0, 1 and 2 mean ns, µs and ms, following the items set in createContents.
		_cmbTsUnit.select(_in.getTimeStampUnit());
		
		_txtOutputDir.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});
		_txtSeparator.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});
		_btnChoosePath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A null result, as when the chooser is cancelled, leaves the path unchanged.
				// setText fires the modify listener, so a chosen folder revalidates the form.
				final String folder = Utils.showFolderSelectionDialog(_shell, "Select folder for output");
				if (folder != null) {
					_txtOutputDir.setText(folder);
				}
			}
		});
		
		validate();
		
		// Pack after the content is filled so the shell fits it, replacing the initial setSize.
		// Centering must follow packing because it uses the final size.
		_shell.pack(); 
        Utils.centerOnParent(_shell, getParent());
	}
	
	/**
	 * The checks run in order and each one overwrites the message, so when both fields are empty
	 * only "No separator defined." is shown. An empty message clears the red info label and
	 * enables OK; any message disables it.
	 */
	private void validate() {
		String bad = "";
		if (_txtOutputDir.getText().isEmpty()) {
			bad = "No output defined.";
		}
		if (_txtSeparator.getText().isEmpty()) {
			bad = "No separator defined.";
		}
		
		_lblInfo.setText(bad);
		_btnOK.setEnabled(bad.isEmpty());
	}
	
	/**
	 * Open the dialog.
	 * @return the result
	 */
	public CsvExportConfig open() {
		createContents();
		init();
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
		// The shell uses a three-column grid: labels sit in column 1, and inputs span columns 2
		// and 3.
		_shell = new Shell(getParent(), getStyle());
		_shell.setImage(SWTResourceManager.getImage(CsvExportDlg.class, "/com/miredex/apps/cebomultilogger/resources/Download.png"));
		_shell.setSize(450, 293);
		_shell.setText("CSV Export configuration");
		GridLayout gl_shell = new GridLayout();
		gl_shell.numColumns = 3;
		_shell.setLayout(gl_shell);
		
		_label_2 = new Label(_shell, SWT.NONE);
		_label_2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_label_2.setText("Ouput directory:");
		
		_composite_1 = new Composite(_shell, SWT.NONE);
		_composite_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		GridLayout gl_composite_1 = new GridLayout(2, false);
		gl_composite_1.marginWidth = 0;
		gl_composite_1.marginHeight = 0;
		_composite_1.setLayout(gl_composite_1);
		
		_txtOutputDir = new Text(_composite_1, SWT.BORDER);
		GridData gd_txtOutputDir = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtOutputDir.widthHint = 300;
		_txtOutputDir.setLayoutData(gd_txtOutputDir);
		
		_btnChoosePath = new Button(_composite_1, SWT.NONE);
		_btnChoosePath.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_btnChoosePath.setImage(SWTResourceManager.getImage(CsvExportDlg.class, "/com/miredex/apps/cebomultilogger/resources/Save.png"));
		
		_label = new Label(_shell, SWT.NONE);
		_label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_label.setText("Sample separator:");
		
		_txtSeparator = new Text(_shell, SWT.BORDER);
		_txtSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		_label_1 = new Label(_shell, SWT.NONE);
		_label_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_label_1.setText("Formatting locale:");
		
		_cmbLocale = new Combo(_shell, SWT.READ_ONLY);
		_cmbLocale.setItems(new String[] {"Neutral locale", "Current system locale"});
		_cmbLocale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		_cmbLocale.select(0);
		
		// Empty labels fill columns 1 and 3 so that each check box below sits in column 2. In the
		// time stamp row, the unit combo takes column 3 instead.
		new Label(_shell, SWT.NONE);
		
		_btnNumberGrouping = new Button(_shell, SWT.CHECK);
		_btnNumberGrouping.setText("Group numbers");
		
		new Label(_shell, SWT.NONE);
		new Label(_shell, SWT.NONE);
		
		_btnProjectConfiguration = new Button(_shell, SWT.CHECK);
		_btnProjectConfiguration.setText("Project information");
		
		new Label(_shell, SWT.NONE);
		new Label(_shell, SWT.NONE);
		
		_btnColumnHeader = new Button(_shell, SWT.CHECK);
		_btnColumnHeader.setText("Column header");
		
		new Label(_shell, SWT.NONE);
		new Label(_shell, SWT.NONE);
		
		_btnOutputNumbers = new Button(_shell, SWT.CHECK);
		_btnOutputNumbers.setText("Sample numbers");
		
		new Label(_shell, SWT.NONE);
		new Label(_shell, SWT.NONE);
		
		_btnOutputTimeStamp = new Button(_shell, SWT.CHECK);
		_btnOutputTimeStamp.setText("Time stamp");
		
		_cmbTsUnit = new Combo(_shell, SWT.READ_ONLY);
		_cmbTsUnit.setItems(new String[] {"ns", "\u00B5s", "ms"});
		_cmbTsUnit.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		_cmbTsUnit.select(0);
		
		_lblInfo = new Label(_shell, SWT.NONE);
		_lblInfo.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
		_lblInfo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		_lblInfo.setText("-");
		
		_composite = new Composite(_shell, SWT.NONE);
		_composite.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 3, 1));
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		_composite.setLayout(gl_composite);
		
		_btnOK = new Button(_composite, SWT.NONE);
		_btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Snapshots every widget's state into a new config, storing the combo indices as
				// they are. Closing the shell then ends the loop in open, which returns this
				// object.
				_result = new CsvExportConfig(_txtOutputDir.getText(), _txtSeparator.getText(), _cmbLocale.getSelectionIndex(), _cmbTsUnit.getSelectionIndex(), 
					_btnNumberGrouping.getSelection(), _btnOutputNumbers.getSelection(), _btnOutputTimeStamp.getSelection(), _btnColumnHeader.getSelection(), _btnProjectConfiguration.getSelection());
				_shell.close();
			}
		});
		GridData gd_btnOK = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnOK.widthHint = 120;
		_btnOK.setLayoutData(gd_btnOK);
		_btnOK.setImage(SWTResourceManager.getImage(CsvExportDlg.class, "/com/miredex/apps/cebomultilogger/resources/OK.png"));
		_btnOK.setText("OK");
		
		_btnCancel = new Button(_composite, SWT.NONE);
		_btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closes without setting _result, so open returns null.
				_shell.close();
			}
		});
		GridData gd_btnCancel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnCancel.widthHint = 120;
		_btnCancel.setLayoutData(gd_btnCancel);
		_btnCancel.setImage(SWTResourceManager.getImage(CsvExportDlg.class, "/com/miredex/apps/cebomultilogger/resources/Cancel.png"));
		_btnCancel.setText("Cancel");
	}

}
