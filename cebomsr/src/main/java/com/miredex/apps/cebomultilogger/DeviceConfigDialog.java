/*
 * Runs a modal dialog that maps devices to a project, with available devices on the left and the
 * project's devices on the right. createWidgets builds both tables and their buttons, and
 * bindListeners then wires providers, per-button listener classes and a refresh timer to them.
 * Those listener classes reach back into the package-private viewers, shell and project to read
 * the first selected row of each table. updateButtonStates is the single place that decides which
 * actions the current pair of selections allows. showAndWait blocks in the event loop until the
 * shell is disposed.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import org.eclipse.wb.swt.SWTResourceManager;

public class DeviceConfigDialog extends Dialog {

	/**
	 * Value handed back by showAndWait after the shell has been disposed.
	 */
	protected Object result;

	/**
	 * Devices which are connected
	 */
	final ArrayList connectedDevices = new ArrayList();

	/**
	 * Project whose devices are configured
	 */
	final Project project;

	protected Shell shell;

	/**
	 * Package-private, like the viewers below, because listener classes read their selections and
	 * add selection listeners.
	 */
	Table availableTable;

	TableViewer availableViewer;

	Table selectedTable;

	TableViewer selectedViewer;

	private Button addButton;

	private Button linkButton;

	private Button configureButton;

	private Button unlinkButton;

	private Button closeButton;

	private Composite composite;

	private Composite composite_1;

	private Composite composite_2;

	private Composite composite_3;

	private Composite composite_4;

	private Composite composite_5;

	private SashForm sashForm;

	private Label label;

	private Label label_1;

	private TableColumn coltblclmnType;

	private TableColumn coltblclmnSerial;

	private TableColumn coltblclmnName;

	private TableColumn coltblclmnType_1;

	private TableColumn coltblclmnSerial_1;

	private TableViewerColumn tableViewerColumn;

	private TableViewerColumn tableViewerColumn_1;

	private TableViewerColumn tableViewerColumn_2;

	private TableViewerColumn tableViewerColumn_3;

	private TableViewerColumn tableViewerColumn_4;

	/**
	 * Wrapping label under the available table; nothing in this class sets its text.
	 */
	Label hintLabel;

	private TableColumn colFreq;

	private TableViewerColumn tblclmnFrequency;

	/**
	 * Enables each button from the first selected row of both tables, so it must run again after
	 * any selection or serial change. A wildcard serial "*" marks a project device with no
	 * hardware linked. For example, an available device with serial "A1" and display name "X" can
	 * be linked to a selected "X" whose serial is "*", but not to one whose serial is already
	 * "A1".
	 */
	final void updateButtonStates() {

		// Selected element in the list of available devices
		Device a = (Device) ((IStructuredSelection) availableViewer
				.getSelection()).getFirstElement();

		// Selected element in the list of selected devices
		Device s = (Device) ((IStructuredSelection) selectedViewer
				.getSelection()).getFirstElement();
		
		addButton.setEnabled(a != null);
		linkButton.setEnabled(
				// At least one in each list
				a != null && s != null
				// Source not wildcard
				&& !a.getSerial().equals("*")
				// Source and target not the same
				&& !a.getSerial().equals(s.getSerial())
				// Display names match
				&& a.getDisplayName().equals(s.getDisplayName()));
		// Unlink is refused for a "*" row because UnlinkListener would only set the same wildcard
		// again.
		configureButton.setEnabled(s != null && s.hasConfiguration());
		unlinkButton.setEnabled(s != null && !s.getSerial().equals("*"));
	}

	/**
	 * Finds an unused name for a new device
	 * 
	 * @return the unused device name
	 */
	final String nextDeviceName() {
		// Tries "Device 0", "Device 1" and so on, checking each against every project device name;
		// with existing names "Device 0" and "Device 2" it returns "Device 1". With n devices at
		// most n + 1 candidates are tried, so the loop ends.
		for (int i = 0;; i++) {
			String name = "Device " + i;
			boolean used = false;
			for (Iterator j = project.getDevices().iterator(); j.hasNext();) {
				Device device = (Device) j.next();
				if (device.getName().equals(name)) {
					used = true;
					break;
				}
			}
			if (!used) {
				return name;
			}
		}
	}

	/**
	 * Must run after createWidgets. Each viewer gets its content and label providers before
	 * setInput, since setInput makes the viewer ask them for rows.
	 */
	private void bindListeners() {
		availableViewer.setContentProvider(new AvailableDevicesProvider(this));
		availableViewer.setLabelProvider(new AvailableDeviceLabelProvider(this));
		availableTable.addSelectionListener(new SelectionDetailListener(this));
		// The dialog itself is the input; AvailableDevicesProvider casts it back to read
		// connectedDevices after the plugin devices.
		availableViewer.setInput(this);
		selectedViewer.setContentProvider(new SelectedDevicesProvider(this));
		selectedViewer.setLabelProvider(new SelectedDeviceLabelProvider(this));
		// The Name column (tableViewerColumn_3) is the only editable column.
		tableViewerColumn_3.setEditingSupport(new DeviceNameEditingSupport(this,
				selectedViewer));
		selectedViewer.setInput(project);
		closeButton.addSelectionListener(new CloseButtonListener(this));
		addButton.addSelectionListener(new AddDeviceListener(this));
		linkButton.addSelectionListener(new AssignDeviceListener(this));
		configureButton.addSelectionListener(new ConfigureDeviceListener(this));
		unlinkButton.addSelectionListener(new UnlinkListener(this));
		// Called once here so the buttons start in a state matching the empty selections.
		updateButtonStates();
		// Added after SelectionDetailListener, so both react to each selection in the available
		// table.
		availableTable.addSelectionListener(new ButtonStateListener(this));
		selectedTable.addSelectionListener(new RefreshSelectionListener(this));
		DeviceRefreshTask refreshTask = new DeviceRefreshTask(this);
		// timerExec runs the refresh task on the UI thread about 250 ms from now.
		shell.getDisplay().timerExec(250, refreshTask);		
		Utils.centerShell(shell, getParent());
	}

	public DeviceConfigDialog(Shell parent, Project project) {
		super(parent, Utils.getDialogStyle());
		this.project = project;
	}

	public Object showAndWait() {
		// Widgets must exist before bindListeners attaches providers and listeners to them.
		createWidgets();
		bindListeners();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks here, dispatching events, until a listener disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	private void createWidgets() {
		shell = new Shell(getParent(), getStyle());
		shell.setImage(SWTResourceManager.getImage(DeviceConfigDialog.class,
				"/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
		shell.setSize(1070, 602);
		shell.setText("Device configuration");
		// One-column grid: the sash form takes all spare space and the Close button sits below it
		// on the right.
		GridLayout gl_shell = new GridLayout();
		shell.setLayout(gl_shell);

		sashForm = new SashForm(shell, SWT.NONE);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1));

		composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		label = new Label(composite, SWT.NONE);
		label.setText("Available devices:");

		composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1));
		// TableColumnLayout sizes the columns of the one table inside this composite, which is why
		// each table gets its own wrapper composite.
		TableColumnLayout tcl_composite_1 = new TableColumnLayout();
		composite_1.setLayout(tcl_composite_1);

		availableViewer = new TableViewer(composite_1, SWT.BORDER
				| SWT.FULL_SELECTION);
		availableTable = availableViewer.getTable();
		availableTable.setHeaderVisible(true);
		availableTable.setLinesVisible(true);

		tableViewerColumn_1 = new TableViewerColumn(availableViewer, SWT.NONE);
		coltblclmnType = tableViewerColumn_1.getColumn();
		coltblclmnType
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
		// Weight 1 with a 20-pixel minimum and resizable, so Type and Serial share the width
		// equally.
		tcl_composite_1.setColumnData(coltblclmnType, new ColumnWeightData(1,
				20, true));
		coltblclmnType.setText("Type");

		tableViewerColumn_2 = new TableViewerColumn(availableViewer, SWT.NONE);
		coltblclmnSerial = tableViewerColumn_2.getColumn();
		coltblclmnSerial
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/Key.png"));
		tcl_composite_1.setColumnData(coltblclmnSerial, new ColumnWeightData(1,
				20, true));
		coltblclmnSerial.setText("Serial");

		hintLabel = new Label(composite, SWT.WRAP);
		hintLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
				1, 1));

		composite_3 = new Composite(composite, SWT.NONE);
		composite_3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
				false, 1, 1));
		// Two equal-width columns with no margins, holding the Add and Link buttons.
		GridLayout gl_composite_3 = new GridLayout(2, true);
		gl_composite_3.marginHeight = 0;
		gl_composite_3.marginWidth = 0;
		composite_3.setLayout(gl_composite_3);

		addButton = new Button(composite_3, SWT.NONE);
		addButton
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/Create.png"));
		GridData gd_addButton = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_addButton.widthHint = 120;
		addButton.setLayoutData(gd_addButton);
		addButton.setText("Add");

		linkButton = new Button(composite_3, SWT.NONE);
		linkButton
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/Lock.png"));
		linkButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		linkButton.setText("Link");

		composite_2 = new Composite(sashForm, SWT.NONE);
		composite_2.setLayout(new GridLayout(1, false));

		label_1 = new Label(composite_2, SWT.NONE);
		label_1.setText("Selected devices:");

		composite_4 = new Composite(composite_2, SWT.NONE);
		composite_4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1));
		TableColumnLayout tcl_composite_4 = new TableColumnLayout();
		composite_4.setLayout(tcl_composite_4);

		selectedViewer = new TableViewer(composite_4, SWT.BORDER
				| SWT.FULL_SELECTION);
		selectedTable = selectedViewer.getTable();
		selectedTable.setHeaderVisible(true);
		selectedTable.setLinesVisible(true);

		tableViewerColumn_3 = new TableViewerColumn(selectedViewer, SWT.NONE);
		coltblclmnName = tableViewerColumn_3.getColumn();
		coltblclmnName
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/Bubble.png"));
		tcl_composite_4.setColumnData(coltblclmnName, new ColumnWeightData(1,
				20, true));
		coltblclmnName.setText("Name");

		tableViewerColumn = new TableViewerColumn(selectedViewer, SWT.NONE);
		coltblclmnType_1 = tableViewerColumn.getColumn();
		coltblclmnType_1
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
		tcl_composite_4.setColumnData(coltblclmnType_1, new ColumnWeightData(1,
				20, true));
		coltblclmnType_1.setText("Type");

		tableViewerColumn_4 = new TableViewerColumn(selectedViewer, SWT.NONE);
		coltblclmnSerial_1 = tableViewerColumn_4.getColumn();
		coltblclmnSerial_1
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/Key.png"));
		// Weight 2 makes the Serial column twice as wide as the other three columns of this table,
		// which have weight 1.
		tcl_composite_4.setColumnData(coltblclmnSerial_1,
				new ColumnWeightData(2, 20, true));
		coltblclmnSerial_1.setText("Serial");

		tblclmnFrequency = new TableViewerColumn(selectedViewer, SWT.NONE);
		colFreq = tblclmnFrequency.getColumn();
		tcl_composite_4.setColumnData(colFreq, new ColumnWeightData(1, 20,
				true));
		colFreq
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/oscilloscope.png"));
		colFreq.setText("Frequency");

		composite_5 = new Composite(composite_2, SWT.NONE);
		composite_5.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,
				1, 1));
		GridLayout gl_composite_5 = new GridLayout(2, true);
		gl_composite_5.marginWidth = 0;
		gl_composite_5.marginHeight = 0;
		composite_5.setLayout(gl_composite_5);

		configureButton = new Button(composite_5, SWT.NONE);
		configureButton
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/Wrench.png"));
		configureButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		configureButton.setText("Configure Device");

		unlinkButton = new Button(composite_5, SWT.NONE);
		unlinkButton
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/Unlock.png"));
		GridData gd_unlinkButton = new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1);
		gd_unlinkButton.widthHint = 120;
		unlinkButton.setLayoutData(gd_unlinkButton);
		unlinkButton.setText("Unlink");
		// The two halves of the sash start at equal width.
		sashForm.setWeights(new int[] { 1, 1 });

		closeButton = new Button(shell, SWT.NONE);
		closeButton
				.setImage(SWTResourceManager
						.getImage(
								DeviceConfigDialog.class,
								"/com/miredex/apps/cebomultilogger/resources/Apply.png"));
		GridData gd_closeButton = new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1);
		gd_closeButton.widthHint = 120;
		closeButton.setLayoutData(gd_closeButton);
		closeButton.setText("Close");
	}
}
