/*
 * Lets the user choose which devices a project uses. The left table lists every device the loaded
 * plugin device classes support, followed by the physically attached devices found by periodic
 * enumeration. The right table lists the project's own devices. open() builds the widgets in
 * createContents(), then init() wires the viewers, listeners and a 250 ms polling timer, then runs
 * the event loop until the shell is disposed. A serial number of "*" marks a device bound to no
 * hardware. Add, Link and Unlink change the project's devices, and updateButtonStates() recomputes
 * which buttons apply after each selection or change.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDeviceClass;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.apps.cebomultilogger.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

public class DeviceDialog extends Dialog {

	protected Object _result;
	/**
	 * Devices returned by the latest enumeration. The poller replaces the whole list only when the
	 * set of serials changes. The available-table content provider and the serial-column colouring
	 * both read it.
	 */
	private final ArrayList<IDevice> _realDevices = new ArrayList<>();
	private final Project _project;
	protected Shell _shell;
	private Table _tblAvail;
	private TableViewer _tblvAvail;
	private Table _tblVirtual;
	private TableViewer _tblvVirtual;
	private Button _btnAdd;
	private Button _btnLink;
	private Button _btnCfg;
	private Button _btnUnlink;
	private Button _btnClose;

	/**
	 * Each enable rule reads only the first selected row of each table. Link needs a real
	 * available device (serial not "*") whose type name matches the selected project device and
	 * whose serial differs from it. For example, available type X with serial 123 and project
	 * device type X with serial "*" enables Link. Unlink needs a project device that is currently
	 * bound.
	 */
	private void updateButtonStates() {
		IDevice avail = (IDevice) ((IStructuredSelection) _tblvAvail.getSelection()).getFirstElement();
		IDevice virtual = (IDevice) ((IStructuredSelection) _tblvVirtual.getSelection()).getFirstElement();
		_btnAdd.setEnabled(avail != null);
		_btnLink.setEnabled(avail != null &&
				virtual != null &&
				!avail.getSerialNumber().equals("*") &&
				!avail.getSerialNumber().equals(virtual.getSerialNumber()) && 
				avail.getTypeName().equals(virtual.getTypeName()));
		_btnCfg.setEnabled(virtual != null && virtual.hasConfiguration());
		_btnUnlink.setEnabled(virtual != null && !virtual.getSerialNumber().equals("*"));
	}

	/**
	 * Tries "Device 0", "Device 1", ... and returns the first name no project device holds. With
	 * "Device 0" and "Device 2" taken it returns "Device 1". The loop ends because the project
	 * holds a finite number of devices.
	 */
	private String getNextAutoName() {
		int i = 0;
		while (true) {
			String name = "Device " + i;
			boolean found = false;
			for (IDevice d : _project.getDevices()) {
				if (d.getName().equals(name)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return name;
			}
			i++;
		}
	}

	private void init() {
		// The input is the dialog itself (see setInput(this) below), which lets this provider
		// append _realDevices after the supported-device entries. The supported-device entries
		// always come first.
		_tblvAvail.setContentProvider(new ArrayContentProvider() {

			@Override
			public Object[] getElements(Object inputElement) {
				ArrayList<IDevice> r = new ArrayList<>();
				for (IDeviceClass dc : PluginCentral.INSTANCE.getDeviceClasses()) {
					for (IDevice dev : dc.getSupportedDevices()) {
						r.add(dev);
					}
				}
				DeviceDialog dlg = (DeviceDialog) inputElement;
				r.addAll(dlg._realDevices);
				return r.toArray();
			}

		});
		_tblvAvail.setLabelProvider(new CellLabelProvider() {

			@Override
			public void update(ViewerCell cell) {
				int column = cell.getColumnIndex();
				IDevice e = (IDevice) cell.getElement();
				switch (column) {
				case 0:
					// serial "*" marks a virtual (not physically attached) device
					if (e.getSerialNumber().equals("*")) {
						cell.setText(e.getTypeName() + " (virtual)");
					} else {
						cell.setText(e.getTypeName());
					}
					break;
				case 1:
					cell.setText(e.getSerialNumber());
					break;
				}
			}

		});
		// Shows the description of the selected available device under the table. layout(true,
		// true) lets the wrapping label take the height the new text needs.
		_tblAvail.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection s = (IStructuredSelection) _tblvAvail.getSelection();
				if (s.isEmpty()) {
					_lblInfo.setText("");
				} else {
					_lblInfo.setText(((IDevice) s.getFirstElement()).getDescription());
				}
				_shell.layout(true, true);
			}

		});
		// Passing the dialog as input means each refresh() re-runs getElements and picks up the
		// current _realDevices.
		_tblvAvail.setInput(this);

		// The project is the input, so the rows are the project's device list at each refresh.
		_tblvVirtual.setContentProvider(new ArrayContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				return ((Project) inputElement).getDevices().toArray();
			}
		});
		_tblvVirtual.setLabelProvider(new CellLabelProvider() {

			@Override
			public void update(ViewerCell cell) {
				int column = cell.getColumnIndex();
				IDevice e = (IDevice) cell.getElement();
				switch (column) {
				case 0:
					cell.setText(e.getName());
					break;
				case 1:
					cell.setText(e.getTypeName());
					break;
				// A bound serial that is not among the currently attached devices is drawn in red.
				// "*" counts as found, so unbound devices keep the normal list colour.
				case 2:
					boolean found = false; 
					if (e.getSerialNumber().equals("*")) {
						found = true;
					}
					for (IDevice d : _realDevices) {
						if (d.getSerialNumber().equals(e.getSerialNumber())) {
							found = true;
							break;
						}
					}
					if (!found) {
						cell.setForeground(SWTResourceManager.getColor(255, 0, 0));
					} else {
						cell.setForeground(_shell.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
					}
					cell.setText(e.getSerialNumber());
					break;
				case 3:
					// A negative frequency is shown as "External". Any other value is formatted
					// with the Hz unit.
					if (e.getFrequency() < 0.0) {
						cell.setText("External");
					} else {
						cell.setText(NumberSupport.UI.toUnitString(e.getFrequency(),"Hz"));
					}
					break;
				}
			}

		});
		// Only the Name column is editable. setValue compares by identity (d != cd), so committing
		// a device's own unchanged name is accepted. A name held by any other project device shows
		// an error and leaves the old name.
		_tblvcVirtualName.setEditingSupport(new EditingSupport(_tblvVirtual) {

			@Override
			protected CellEditor getCellEditor(Object element) {
				return new TextCellEditor(_tblVirtual);
			}

			@Override
			protected boolean canEdit(Object element) {
				return true;
			}

			@Override
			protected Object getValue(Object element) {
				return ((IDevice) element).getName();
			}

			@Override
			protected void setValue(Object element, Object value) {
				IDevice cd = (IDevice) element;
				String nn = (String) value;
				for (IDevice d : _project.getDevices()) {
					if ((d != cd) && nn.equals(d.getName())) {
						Utils.showErrorDialog(_shell, "Name already in use.");
						return;
					}
				}
				cd.setName(nn);
				// update() redraws just this row, so the new name appears without a full refresh.
				_tblvVirtual.update(element, null);
			}
		});
		_tblvVirtual.setInput(_project);
		_btnClose.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				_shell.close();
			}

		});
		// A real device is added as the very instance listed, after checking that no project
		// device already uses its serial. A "*" entry is cloned first, so setName and addDevice
		// act on a new instance and the listed entry can be added again.
		_btnAdd.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				IDevice dev = (IDevice) ((IStructuredSelection) _tblvAvail.getSelection()).getFirstElement();
				if (!dev.getSerialNumber().equals("*")) {
					for (IDevice d : _project.getDevices()) {
						if (d.getSerialNumber().equals(dev.getSerialNumber())) {
							Utils.showErrorDialog(_shell, "Device already in use !");
							return;
						}
					}
				} else {
					dev = dev.cloneInstance();
				}
				dev.setName(getNextAutoName());
				_project.addDevice(dev);
				_tblvVirtual.refresh();
				updateButtonStates();
			}

		});
		// Rejects the link if any project device already holds the chosen serial. Otherwise it
		// rebinds the selected project device to that serial in place. The serial column then
		// turns normal colour because the serial is attached.
		_btnLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				IDevice dev = (IDevice) ((IStructuredSelection) _tblvAvail.getSelection()).getFirstElement();
				IDevice devv = (IDevice) ((IStructuredSelection) _tblvVirtual.getSelection()).getFirstElement();
				for (IDevice d : _project.getDevices()) {
					if (d.getSerialNumber().equals(dev.getSerialNumber())) {
						Utils.showErrorDialog(_shell, "Device already in use by other instance !");
						return;
					}
				}
				devv.setSerialNumber(dev.getSerialNumber());
				_tblvVirtual.refresh();
				updateButtonStates();
			}

		});
		// configure() returning true is taken as a change. Only then is the project marked
		// modified and the table redrawn, for example to show a new frequency.
		_btnCfg.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IDevice devv = (IDevice) ((IStructuredSelection) _tblvVirtual.getSelection()).getFirstElement();
				if (devv.configure(_shell)) {
					_project.modified("Device configuration changed");
					_tblvVirtual.refresh();
				}
			}

		});
		_btnUnlink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Unlinking only resets the serial to "*". The device stays in the project with
				// its name and configuration.
				IDevice devv = (IDevice) ((IStructuredSelection) _tblvVirtual.getSelection()).getFirstElement();
				devv.setSerialNumber("*");
				_tblvVirtual.refresh();
				updateButtonStates();
			}

		});

		// Sets the initial state. With nothing selected yet, every button except Close starts
		// disabled.
		updateButtonStates();

		// This is the second selection listener on the available table. Both it and the info-label
		// listener run on each selection.
		_tblAvail.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				updateButtonStates();
			}

		});
		_tblVirtual.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				updateButtonStates();
			}

		});
		// polls the attached devices periodically while the dialog is open
		Runnable enumerator = new Runnable() {

			@Override
			public void run() {
				// Collects attached devices from every device class. An IOException from one class
				// is printed and the remaining classes still contribute.
				ArrayList<IDevice> newDevs = new ArrayList<>();
				for (IDeviceClass dc : PluginCentral.INSTANCE.getDeviceClasses()) {
					try {
						newDevs.addAll(dc.enumerateDevices());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Counts a change when the sizes differ, or when any new serial is absent from the
				// old list. For example, old {A, B} and new {A, C} counts as changed because C is
				// missing. The tables are refreshed only on a change, which avoids redrawing and
				// losing state every 250 ms.
				boolean changed = false;
				if (newDevs.size() == _realDevices.size()) {
					for (IDevice d0 : newDevs) {
						boolean found = false;
						for (IDevice d1 : _realDevices) {
							if (d0.getSerialNumber().equals(d1.getSerialNumber())) {
								found = true;
								break;
							}
						}
						if (!found) {
							changed = true;
							break;
						}
					}
				} else {
					changed = true;
				}

				if (changed) {
					_realDevices.clear();
					_realDevices.addAll(newDevs);
					// The timer runs on the display thread and can fire after the dialog's widgets
					// are gone, so each viewer is refreshed only while its table still exists.
					if (!_tblAvail.isDisposed()) {
						_tblvAvail.refresh();
					}
					if (!_tblVirtual.isDisposed()) {
						_tblvVirtual.refresh();
					}
				}
				// Rescheduling itself keeps the poll going every 250 ms. Polling ends at the first
				// tick after the shell is disposed.
				if (!_shell.isDisposed()) {
					_shell.getDisplay().timerExec(250, this);
				}
			}
		};
		// The first enumeration happens only after 250 ms. Until then the available table lists
		// just the supported-device entries.
		_shell.getDisplay().timerExec(250, enumerator);
		Utils.centerOnParent(_shell, getParent());		
	}

	/**
	 * Only stores the project. No widgets exist until open() is called.
	 */
	public DeviceDialog(Shell parent, Project project) {
		super(parent, Utils.getDialogStyle());
		_project = project;
	}

	/**
	 * createContents() must come before init(), because init() uses the widgets and viewers it
	 * creates. The method blocks in the event loop until the shell is closed, for example by the
	 * Close button.
	 */
	public Object open() {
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
	 * Layout widgets kept as fields. Of these, only _lblInfo and _tblvcVirtualName are used
	 * outside createContents().
	 */
	private Composite _composite;
	private Composite _composite_1;
	private Composite _composite_2;
	private Composite _composite_3;
	private Composite _composite_4;
	private Composite _composite_5;
	private SashForm _sashForm;
	private Label _label;
	private Label _label_1;
	private TableColumn _tableColumn;
	private TableColumn _tableColumn_1;
	private TableColumn _tableColumn_2;
	private TableColumn _tableColumn_3;
	private TableColumn _tableColumn_4;
	private TableViewerColumn _tableViewerColumn;
	private TableViewerColumn _tableViewerColumn_1;
	private TableViewerColumn _tblvcVirtualName;
	private TableViewerColumn _tableViewerColumn_3;
	private TableViewerColumn _tableViewerColumn_4;
	private Label _lblInfo;
	private TableColumn _tableColumn_5;
	private TableViewerColumn _tableViewerColumn_2;

	/**
	 * Builds a two-pane sash, with the Close button below it. The left pane holds the available
	 * table (Type, Serial), the info label, and Add/Link. The right pane holds the project table
	 * (Name, Type, Serial, Frequency) and Configure/Unlink. The column order must match the column
	 * indexes the label providers in init() switch on.
	 */
	private void createContents() {
		_shell = new Shell(getParent(), getStyle());
		_shell.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
		_shell.setSize(1070, 602);
		_shell.setText("Device configuration");
		GridLayout gl_shell = new GridLayout();
		_shell.setLayout(gl_shell);

		_sashForm = new SashForm(_shell, SWT.NONE);
		_sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		_composite = new Composite(_sashForm, SWT.NONE);
		_composite.setLayout(new GridLayout(1, false));

		_label = new Label(_composite, SWT.NONE);
		_label.setText("Available devices:");

		_composite_2 = new Composite(_composite, SWT.NONE);
		_composite_2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		TableColumnLayout tcl_composite_2 = new TableColumnLayout();
		_composite_2.setLayout(tcl_composite_2);

		_tblvAvail = new TableViewer(_composite_2, SWT.BORDER | SWT.FULL_SELECTION);
		_tblAvail = _tblvAvail.getTable();
		_tblAvail.setHeaderVisible(true);
		_tblAvail.setLinesVisible(true);

		_tableViewerColumn = new TableViewerColumn(_tblvAvail, SWT.NONE);
		_tableColumn = _tableViewerColumn.getColumn();
		_tableColumn.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
		// Each column has weight 1, a minimum width of 20 pixels and is resizable.
		// TableColumnLayout shares the free width among columns by weight.
		tcl_composite_2.setColumnData(_tableColumn, new ColumnWeightData(1, 20, true));
		_tableColumn.setText("Type");

		_tableViewerColumn_1 = new TableViewerColumn(_tblvAvail, SWT.NONE);
		_tableColumn_1 = _tableViewerColumn_1.getColumn();
		_tableColumn_1.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Key.png"));
		tcl_composite_2.setColumnData(_tableColumn_1, new ColumnWeightData(1, 20, true));
		_tableColumn_1.setText("Serial");

		// SWT.WRAP lets long device descriptions wrap to the pane width instead of widening it.
		_lblInfo = new Label(_composite, SWT.WRAP);
		_lblInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		_composite_3 = new Composite(_composite, SWT.NONE);
		_composite_3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		GridLayout gl_composite_3 = new GridLayout(2, true);
		gl_composite_3.marginHeight = 0;
		gl_composite_3.marginWidth = 0;
		_composite_3.setLayout(gl_composite_3);

		_btnAdd = new Button(_composite_3, SWT.NONE);
		_btnAdd.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Create.png"));
		GridData gd_btnAdd = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnAdd.widthHint = 120;
		_btnAdd.setLayoutData(gd_btnAdd);
		_btnAdd.setText("Add");

		_btnLink = new Button(_composite_3, SWT.NONE);
		_btnLink.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Lock.png"));
		_btnLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_btnLink.setText("Link");

		_composite_5 = new Composite(_sashForm, SWT.NONE);
		_composite_5.setLayout(new GridLayout(1, false));

		_label_1 = new Label(_composite_5, SWT.NONE);
		_label_1.setText("Selected devices:");

		_composite_1 = new Composite(_composite_5, SWT.NONE);
		_composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		TableColumnLayout tcl_composite_1 = new TableColumnLayout();
		_composite_1.setLayout(tcl_composite_1);

		_tblvVirtual = new TableViewer(_composite_1, SWT.BORDER | SWT.FULL_SELECTION);
		_tblVirtual = _tblvVirtual.getTable();
		_tblVirtual.setHeaderVisible(true);
		_tblVirtual.setLinesVisible(true);

		// Kept in a field because init() attaches the name-editing support to this column.
		_tblvcVirtualName = new TableViewerColumn(_tblvVirtual, SWT.NONE);
		_tableColumn_2 = _tblvcVirtualName.getColumn();
		_tableColumn_2.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Bubble.png"));
		tcl_composite_1.setColumnData(_tableColumn_2, new ColumnWeightData(1, 20, true));
		_tableColumn_2.setText("Name");

		_tableViewerColumn_3 = new TableViewerColumn(_tblvVirtual, SWT.NONE);
		_tableColumn_3 = _tableViewerColumn_3.getColumn();
		_tableColumn_3.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
		tcl_composite_1.setColumnData(_tableColumn_3, new ColumnWeightData(1, 20, true));
		_tableColumn_3.setText("Type");

		_tableViewerColumn_4 = new TableViewerColumn(_tblvVirtual, SWT.NONE);
		_tableColumn_4 = _tableViewerColumn_4.getColumn();
		_tableColumn_4.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Key.png"));
		// Weight 2 gives the Serial column twice the share of each other column. With weights 1,
		// 1, 2, 1 it gets 2/5 of the free width.
		tcl_composite_1.setColumnData(_tableColumn_4, new ColumnWeightData(2, 20, true));
		_tableColumn_4.setText("Serial");
		
		_tableViewerColumn_2 = new TableViewerColumn(_tblvVirtual, SWT.NONE);
		_tableColumn_5 = _tableViewerColumn_2.getColumn();
		tcl_composite_1.setColumnData(_tableColumn_5, new ColumnWeightData(1, 20, true));
		_tableColumn_5.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/oscilloscope.png"));
		_tableColumn_5.setText("Frequency");

		_composite_4 = new Composite(_composite_5, SWT.NONE);
		_composite_4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		GridLayout gl_composite_4 = new GridLayout(2, true);
		gl_composite_4.marginWidth = 0;
		gl_composite_4.marginHeight = 0;
		_composite_4.setLayout(gl_composite_4);

		_btnCfg = new Button(_composite_4, SWT.NONE);
		_btnCfg.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Wrench.png"));
		_btnCfg.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_btnCfg.setText("Configure Device");

		_btnUnlink = new Button(_composite_4, SWT.NONE);
		_btnUnlink.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Unlock.png"));
		GridData gd_btnUnlink = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_btnUnlink.widthHint = 120;
		_btnUnlink.setLayoutData(gd_btnUnlink);
		_btnUnlink.setText("Unlink");
		// The sash splits its width equally between the two panes. Weights are set after both
		// children exist because they apply to the sash's child controls.
		_sashForm.setWeights(new int[] {1, 1});

		_btnClose = new Button(_shell, SWT.NONE);
		_btnClose.setImage(SWTResourceManager.getImage(DeviceDialog.class, "/com/miredex/apps/cebomultilogger/resources/Apply.png"));
		// SWT.TRAIL aligns Close to the trailing edge of the shell, below the sash.
		GridData gd_btnClose = new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1);
		gd_btnClose.widthHint = 120;
		_btnClose.setLayoutData(gd_btnClose);
		_btnClose.setText("Close");
	}
}
