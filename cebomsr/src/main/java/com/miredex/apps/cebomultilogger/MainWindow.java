/*
 * Builds and drives the main window of a multi-device logger. The window owns one Project, lists
 * its sources in an editable table, and offers capture, duration, output-path and export controls.
 * main loads settings and configures NumberFormatter.UI, then run loads plugins, createWidgets
 * builds every control, and bindListeners attaches listener objects that each receive this window,
 * so they all share its project and recording fields. Each project change calls onChanged, which
 * rebuilds the title, remark, path, free-space and maximum-duration figures and the export
 * selection. setRecording switches between capture and idle, and the context menus for channels,
 * processing, formats and ranges are built from PluginRegistry contents.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.ChannelInfo;
import com.miredex.apps.cebomultilogger.model.DataSource;
import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.DisplayFormat;
import com.miredex.apps.cebomultilogger.model.DisplayType;
import com.miredex.apps.cebomultilogger.model.Exporter;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.miredex.apps.cebomultilogger.model.Processing;
import com.miredex.apps.cebomultilogger.model.ProcessingCategory;
import com.miredex.apps.cebomultilogger.model.DevicePlugin;
import com.miredex.apps.cebomultilogger.model.ValueChannel;
import com.miredex.apps.cebomultilogger.model.ValueType;
import com.miredex.apps.cebomultilogger.utils.Utils;
import org.eclipse.wb.swt.SWTResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Registered with its own project as a ProjectListener, so every project change flows into
 * onChanged. The listener objects created in bindListeners are all given this window instance.
 */
public class MainWindow implements ProjectListener
{
	protected Shell shell;
	
	// project
	Project project = new Project();
	
	// capture
	CaptureSession recording = null;
	/**
	 * Output path and start value handed to a new CaptureSession when capture starts;
	 * clearRecording resets them to null and 0. The recording field above is null whenever no
	 * capture session is running.
	 */
	String recordingPath = null;
	long recordingStart = 0;
	
	// the table is not refreshed while a name is edited
	boolean canUpdateTable = true;
	
	private Menu menuBar;
	private MenuItem projectItem;
	private Menu projectMenu;
	private Composite topComposite;
	private Composite bottomComposite;
	private Composite tableComposite;
	
	Table table;
	TableViewer tableViewer;
	private TableColumn deviceColumn;
	private TableViewerColumn deviceViewerColumn;
	private TableColumn inputColumn;
	private TableViewerColumn inputViewerColumn;
	private TableColumn rangeColumn;
	private TableViewerColumn rangeViewerColumn;
	private TableColumn processingColumn;
	private TableViewerColumn processingViewerColumn;
	private Label remarkLabel;
	private Label statsLabel;
	private Button startButton;
	private Button saveButton;
	private Label pathLabel;
	Button autoExportButton;
	
	private TableColumn currentValueColumn;
	private TableViewerColumn currentValueViewerColumn;

	Button exportButton;
	Button configureButton;
	private TableColumn idColumn;
	private TableViewerColumn idViewerColumn;
	
	private Button durationButton;
	/**
	 * Its maximum is set to 1000 in createWidgets, so a selection of 500 fills half the bar;
	 * setRecording resets it to 0 on every start and stop.
	 */
	ProgressBar progressBar;
	Label progressLabel;
	
	private MenuItem newProjectItem;
	private MenuItem loadProjectItem;
	private MenuItem saveProjectItem;
	private MenuItem saveProjectAsItem;
	private MenuItem exitItem;
	private TableColumn nameColumn;
	private TableViewerColumn nameViewerColumn;
	Text remarkText;
	private MenuItem configurationItem;
	Button overwriteButton;
	private Combo exportCombo;
	private ComboViewer exportComboViewer;
	
	/**
	 * Capture-related controls are enabled only while idle, and the start button swaps its text
	 * and icon. Export is re-enabled only when the project's export plugin reports a valid
	 * configuration, and Configure only when the profile selected in the combo has a
	 * configuration.
	 */
	private void setRecording(boolean active)
	{
		projectItem.setEnabled(!active);
		
		remarkText.setEnabled(!active);
		startButton.setText(active ? "Stop" : "Start");
		startButton.setImage(SWTResourceManager.getImage(getClass(), 
				active ? "/com/miredex/apps/cebomultilogger/resources/Cancel.png" : "/com/miredex/apps/cebomultilogger/resources/Lightning.png"));
		
		saveButton.setEnabled(!active);
		durationButton.setEnabled(!active);
		autoExportButton.setEnabled(!active);
		overwriteButton.setEnabled(!active);
		exportButton.setEnabled(!active && project.getExportPlugin().isConfigurationValid());
		exportCombo.setEnabled(!active);
		configureButton.setEnabled(!active && getSelectedProfile().hasConfiguration());
		
		progressBar.setSelection(0);
		
		if(active)
		{
			// Starting builds the session from whatever recordingPath and recordingStart hold at
			// this moment.
			recording = new CaptureSession(project, recordingPath, recordingStart);
		}
		else
		{
			// stop capture
			try{ recording.stop(); }
			catch(IOException ex) { Utils.showErrorWithCause(shell, "Failed to finalize recording.", ex); }
			
			// recording is cleared even when stop failed, so the window returns to idle either
			// way.
			recording = null;
			
			if(project.isAutoExport())
			{
				// Auto export runs only when the project asks for it and its plugin configuration
				// is valid; otherwise an error explains that the export was skipped.
				if(project.getExportPlugin().isConfigurationValid())
					exportData();
				else Utils.showError(shell, "Export plugin has no valid configuration, Auto Export skipped.");
			}
		}
	}
	
	/**
	 * Runs an ExportRunnable under a ProgressDialog and gives the task an ExceptionHolder. Once
	 * runTask returns, any exception stored in the holder is shown together with its cause.
	 */
	final void exportData()
	{ 
		// create holder and dialog
		ExceptionHolder exceptionHolder = new ErrorHolderImpl(this);
		ProgressDialog dialog = new ProgressDialog(shell);
						
		// run task and show dialog
		dialog.runTask(new ExportRunnable(this, dialog, exceptionHolder));
		
		// show error if the task failed
		if(exceptionHolder.getException() != null)
			Utils.showErrorWithCause(shell, "Error exporting data.", exceptionHolder.getException());
	}
	
	/**
	 * Forgets the last recording's start and path and disables Export; in the shown code, only
	 * setRecording(false) enables that button again.
	 */
	final void clearRecording()
	{
		recordingStart = 0;
		recordingPath = null;
		
		exportButton.setEnabled(false);
	}
	
	/**
	 * For every registered device plugin, collects the project devices that the plugin reports as
	 * compatible and passes them in one call. A device compatible with several plugins is passed
	 * to each of them, a plugin with no compatible device still receives an empty list, and an
	 * IOException from one plugin is shown before the loop continues with the next.
	 */
	final void mapDevices()
	{
		for(DevicePlugin plugin : PluginRegistry.INSTANCE.getDevicePlugins())
		{
			// select devices handled by the plugin
			List<Device> selected = new ArrayList<Device>();
			for(Device device : project.getDevices())
			{
				if(plugin.isCompatible(device))
					selected.add(device);
			}
			
			// pass selected devices to the plugin
			try { plugin.mapDevices(selected); }
			catch (IOException ex) { Utils.showErrorWithCause(shell, "Error mapping devices.", ex); }
		}
	}
	
	/**
	 * Mirror of mapDevices with the same selection rule, calling unmapDevices on each plugin with
	 * the same per-plugin device lists.
	 */
	final void unmapDevices()
	{
		for(DevicePlugin plugin : PluginRegistry.INSTANCE.getDevicePlugins())
		{
			// select devices handled by the plugin
			List<Device> selected = new ArrayList<Device>();
			for(Device device : project.getDevices())
			{
				if(plugin.isCompatible(device))
					selected.add(device);
			}
			
			// pass selected devices to the plugin
			try { plugin.unmapDevices(selected); }
			catch (IOException ex) { Utils.showErrorWithCause(shell, "Error mapping devices.", ex); }
		}
	}
	
	/**
	 * Takes the first element of the combo's selection, casts it to Exporter and returns the
	 * result of its createInstance rather than the selected element itself. The combo needs a
	 * selection, since a null first element would make the call fail.
	 */
	final Exporter getSelectedProfile()
	{
		IStructuredSelection selection = (IStructuredSelection)exportComboViewer.getSelection();
		return ((Exporter)selection.getFirstElement()).createInstance();
	}
	
	/**
	 * Reads one raw value, from readMeasurement for a DataSource and from readValue otherwise, so
	 * any other Channel must be a ValueChannel for the cast to succeed. The value then passes
	 * through the source's processing; a STRING result displays its unit text, and every other
	 * type is rendered by the source's DisplayFormat.
	 */
	private String readSourceValue(Channel source) throws IOException
	{
		// read raw value
		Measurement value = null;
		if(source instanceof DataSource) value = ((DataSource)source).readMeasurement();
		else value = ((ValueChannel)source).readValue();
		
		// process value
		value = source.getProcessing().process(value, -1L, source.getDevice(), true);
		
		// return value or unit
		return value.getType() == ValueType.STRING ? value.getUnit() : source.getFormat().format(value);
	}
	
	// channel display names
	final String nextSourceName()
	{
		// Tries Source 0, Source 1 and so on, scanning all project sources for each candidate, and
		// returns the first unused name. With sources named Source 0 and Source 2, the result is
		// Source 1. The loop ends because the list of sources is finite.
		int i = 0;
		while(true)
		{
			String name = "Source " + i;
			boolean existing = false;
			for(Channel source : project.getSources())
				if(source.getName().equals(name))
				{ existing = true; break; }

			if(!existing) return name;
			i++;
		}
	}
	
	// creation menus
	private void addFormattingMenu(Menu menu, Channel parent)
	{
		// determine types
		ArrayList<DisplayType> types = new ArrayList<DisplayType>();
		// The first pass collects each DisplayType once, in the order the formatters are
		// registered, relying on equals through contains, so every type gets exactly one cascade
		// item.
		for(DisplayFormat format : PluginRegistry.INSTANCE.getFormatters())
			if(!types.contains(format.getType()))
				types.add(format.getType());
		
		// populate menu
		for(DisplayType type : types)
		{
			// create type menu
			MenuItem typeItem = new MenuItem(menu, SWT.CASCADE);
			typeItem.setText(type.getLabel());
			typeItem.setImage(SWTResourceManager.getImage(MainWindow.class, type.getIconPath()));
			
			// create formatter items
			Menu formatterMenu = new Menu(menu);
			// The second pass scans all formatters again for each type, so a submenu lists that
			// type's formatters in registry order. Choosing one hands this parent channel and
			// format to SetSourceTypeListener.
			for(DisplayFormat format : PluginRegistry.INSTANCE.getFormatters())
				if(format.getType().equals(type))
				{
					MenuItem formatItem = new MenuItem(formatterMenu, SWT.NONE);
					formatItem.setText(format.getDescription());
					formatItem.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Component.png"));
					formatItem.addSelectionListener(new SetSourceTypeListener(this, parent, format));
				}
			
			// add menu to type
			typeItem.setMenu(formatterMenu);
		}
	}
	
	/**
	 * Builds the same two-pass, two-level menu for processing plugins grouped by category, with
	 * each item wired to ProcessingSelectListener for the given parent channel.
	 */
	final void addProcessingMenu(Menu menu, Channel parent)
	{
		// determine categories
		ArrayList<ProcessingCategory> categories = new ArrayList<ProcessingCategory>();
		for(Processing plugin : PluginRegistry.INSTANCE.getProcessings())
			if(!categories.contains(plugin.getCategory()))
				categories.add(plugin.getCategory());
		
		// populate menu
		for(ProcessingCategory category : categories)
		{
			// create type menu
			MenuItem typeItem = new MenuItem(menu, SWT.CASCADE);
			typeItem.setText(category.getLabel());
			typeItem.setImage(SWTResourceManager.getImage(MainWindow.class, category.getIconPath()));
			
			// create processing items
			Menu processingMenu = new Menu(menu);
			for(Processing plugin : PluginRegistry.INSTANCE.getProcessings())
				if(plugin.getCategory().equals(category))
				{
					MenuItem processingItem = new MenuItem(processingMenu, SWT.NONE);
					processingItem.setText(plugin.getDescription());
					processingItem.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Component.png"));
					processingItem.addSelectionListener(new ProcessingSelectListener(this, parent, plugin));
				}
			
			// add menu to type
			typeItem.setMenu(processingMenu);
		}
		
		// parent is dereferenced here, so this menu needs a real channel. The separator and the
		// Configure plugin item appear only when the channel's current processing has a
		// configuration.
		if(parent.getProcessing().hasConfiguration())
		{
			// configuration item
			new MenuItem(menu, SWT.SEPARATOR);
			MenuItem configureItem = new MenuItem(menu, SWT.NONE);
			configureItem.setText("Configure plugin");
			configureItem.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Wrench.png"));
			configureItem.addSelectionListener(new ProcessingChangedListener(this, parent));
		}
	}
	
	/**
	 * A null entry in sources becomes a separator. Channels already in the project appear
	 * disabled, so they cannot be picked again. The others get a SourceReplaceListener carrying
	 * parent, which is null for the device menus built by addDeviceMenus.
	 */
	private void addSourceItems(List<Channel> sources, Menu menu, Device device, Channel parent, String iconPath)
	{
		for(Channel source : sources)
		{
			if(source == null)
			{
				new MenuItem(menu, SWT.SEPARATOR);
				continue;
			}
			
			// create source item
			MenuItem sourceItem = new MenuItem(menu, SWT.NONE);
			sourceItem.setText(source.getKey());
			sourceItem.setImage(SWTResourceManager.getImage(MainWindow.class, iconPath));
			
			// add click
			if(project.hasSource(source)) sourceItem.setEnabled(false);
			else sourceItem.addSelectionListener(new SourceReplaceListener(this, parent, source));
		}
	}
	
	/**
	 * ListUtils.transformedList with an identity transformer returns a raw List, which lets the
	 * device's analog and digital channel lists be passed where List<Channel> is expected. Analog
	 * items come first, then a separator, then digital items, each group with its own icon.
	 */
	final void addChannelMenus(Menu inputMenu, Device device, Channel parent)
	{
		// add analog items
		addSourceItems(ListUtils.transformedList(device.getAnalogChannels(), new IdentityTransformer()), inputMenu, device, parent, "/com/miredex/apps/cebomultilogger/resources/oscilloscope.png");
		
		// separator
		new MenuItem(inputMenu, SWT.SEPARATOR);
		
		// add digital items
		addSourceItems(ListUtils.transformedList(device.getDigitalChannels(), new IdentityTransformer()), inputMenu, device, parent, "/com/miredex/apps/cebomultilogger/resources/greenled.png");
	}
	
	/**
	 * Adds one cascade item per project device, labelled name (display name / serial). Its submenu
	 * lists that device's channels with no parent channel to replace.
	 */
	private void addDeviceMenus(Menu opMenu)
	{
		for(Device device : project.getDevices())
		{
			// create device menu
			MenuItem deviceItem = new MenuItem(opMenu, SWT.CASCADE);
			deviceItem.setText(String.format("%s (%s / %s)",
					device.getName(), device.getDisplayName(), device.getSerial()));
			deviceItem.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
			
			Menu deviceMenu = new Menu(opMenu);
			deviceItem.setMenu(deviceMenu);
			
			addChannelMenus(deviceMenu, device, null);
		}
	}
	
	/**
	 * Adds one item per range of the data source directly into parentMenu, with no cascade.
	 * Clicking an item passes the data source and the chosen range to RangeSelectListener.
	 */
	private void addRangeMenu(Menu parentMenu, DataSource dataSource)
	{
		// create range items
		for(ChannelInfo range : dataSource.getRanges())
		{
			MenuItem rangeItem = new MenuItem(parentMenu, SWT.NONE);
			rangeItem.setText(range.getName());
			rangeItem.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Up-down.png"));
			
			// click
			rangeItem.addSelectionListener(new RangeSelectListener(this, dataSource, range));
		}
	}
	
	/**
	 * Must run after createWidgets, since every widget field it touches is created there.
	 */
	private void bindListeners()
	{
		// assign shell listener to application close
		shell.addListener(SWT.Close, new CloseListener(this));

		// project menu
		newProjectItem.addSelectionListener(new NewProjectListener(this));
		loadProjectItem.addSelectionListener(new OpenProjectListener(this));
		saveProjectItem.addSelectionListener(new SaveProjectListener(this));
		saveProjectAsItem.addSelectionListener(new SaveAsProjectListener(this));
		configurationItem.addSelectionListener(new AboutListener(this));
		exitItem.addSelectionListener(new CloseWindowListener(this));
		
		// remark
		remarkText.addModifyListener(new ProjectNameListener(this));
		
		// table content and labels
		tableViewer.setContentProvider(new ElementContentProvider(this));
		// Both table providers are installed before setInput below, because the viewer asks the
		// content provider for elements as soon as its input is set.
		tableViewer.setLabelProvider(new SourceLabelProvider(this));
		
		// drag support
		Transfer[] transfers = new Transfer[] { TextTransfer.getInstance() };
		// Drag and drop on the table accepts only move operations carrying text data.
		int operations = DND.DROP_MOVE;
		tableViewer.addDragSupport(operations, transfers, new ElementDragSource(this));
		tableViewer.addDropSupport(operations, transfers, new ElementDropAdapter(this, tableViewer));

		// popup menu
		table.addMenuDetectListener(new SourceMenuListener(this));
		
		// name edit
		nameViewerColumn.setEditingSupport(new NameEditingSupport(this, tableViewer));
		
		// data source
		tableViewer.setInput(project);
		
		// export plugin selection
		exportCombo.addSelectionListener(new ProfileSelectionListener(this));
		// As with the table, providers come before setInput. PluginRegistry.INSTANCE is the
		// combo's input, so plugins must already be loaded. A programmatic select(0) does not fire
		// an SWT selection event, so ProfileSelectionListener is not called here. The combo is
		// filled before onChanged later selects the project's exporter in it.
		exportComboViewer.setContentProvider(new ElementsContentProvider(this));
		exportComboViewer.setLabelProvider(new NameLabelProvider(this));
		exportComboViewer.setInput(PluginRegistry.INSTANCE);
		exportCombo.select(0);
		
		// buttons
		configureButton.addSelectionListener(new ExportSettingsListener(this));
		exportButton.addSelectionListener(new ExportListener(this));
		startButton.addSelectionListener(new ToggleCaptureListener(this));
		saveButton.addSelectionListener(new SelectOutputListener(this));
		durationButton.addSelectionListener(new DurationListener(this));
		autoExportButton.addSelectionListener(new AutoExportListener(this));
		overwriteButton.addSelectionListener(new OverwriteListener(this));
		
		// call to update
		onChanged();
		
		// setup progress label
		progressLabel.setText(NumberFormatter.UI.formatWithUnitDigits(0.0, 1, "%"));
		
		// capture progress updater
		ProgressUpdater progressUpdate = new ProgressUpdater(this);
		// The first ProgressUpdater run is scheduled 50 ms after binding, on the user-interface
		// thread of the shell's display.
		shell.getDisplay().timerExec(50, progressUpdate);
	}
	
	/**
	 * Called for each project change; it recomputes every project-derived display, so it can run
	 * any number of times. The title shows the file path, or UNNAMED when there is none, and a
	 * trailing asterisk while the project is modified. The remark is written back only when it
	 * differs, because setText fires SWT.Modify and would reach ProjectNameListener again.
	 */
	@Override
	public void onChanged()
	{
		// set window name
		shell.setText(String.format("CeboMultiLogger v%d.%d - (c) 2015 Example Corp - [%s] %s",
				1, 6,
				project.getFilePath() == null ? "UNNAMED" : project.getFilePath(),
				project.isModified() ? "*" : ""));
		
		// enable save option depending on existing path
		saveProjectItem.setEnabled(project.getFilePath() != null);
		
		// remark
		if(!remarkText.getText().equals(project.getComment()))
			remarkText.setText(project.getComment());
		
		// set path
		pathLabel.setText(project.getOutputPath());
		
		// read free space
		File outputFile = new File(project.getOutputPath());
		// getFreeSpace returns 0 when the output path names no partition. That shows as zero space
		// and, with a nonzero rate, as a zero maximum duration that turns red once a duration is
		// set.
		long freeSpace = outputFile.getFreeSpace();
		
		// calculate max duration
		long dataRate = 0;
		// The data rate sums, over devices with a positive frequency, the frequency times the byte
		// size of all that device's sources. For example, 100 Hz with sources of 4 and 2 bytes
		// gives 600 B/s. Each device's product is truncated to long before it is added.
		for(Device device : project.getDevices())
		{
			// read frequency
			double frequency = device.getFrequency();
			// The negated test also skips NaN, which a plain frequency <= 0 check would let
			// through.
			if(!(frequency > 0)) continue;
			
			// read byte per cycle
			long cycleBytes = 0;
			for(Channel source : project.getSourcesOf(device))
				cycleBytes += source.getValueType().getByteSize();
			
			// weight acc bytes by frequency
			dataRate += (long)(frequency * cycleBytes);
		}
		
		// maximum duration, zero if no data rate
		long maxDuration = 0;
		// Division comes first: 1,000,000 B free at 600 B/s gives 1666 seconds, which becomes
		// 1666000 after the multiply by 1000, the same scale that formatDuration receives for
		// project.getDuration(). With no rate, the limit stays 0.
		if(dataRate != 0)
			maxDuration = freeSpace / dataRate * 1000; 
		
		// update stats label
		statsLabel.setText(String.format("%s -- Space: %s, Rate: %s, Max duration: %s",
				NumberFormatter.UI.formatDuration(project.getDuration()),
				NumberFormatter.UI.formatDecimalUnits(freeSpace, "B"),
				NumberFormatter.UI.formatDecimalUnits(dataRate, "B/s"),
				NumberFormatter.UI.formatDuration(maxDuration)));
		// Red appears only when the planned duration exceeds the limit and a rate exists, so a
		// project with a zero data rate never turns red.
		if(project.getDuration() > maxDuration && dataRate != 0)
			statsLabel.setForeground(SWTResourceManager.getColor(255, 0, 0));
		else statsLabel.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));

		// auto export
		autoExportButton.setSelection(project.isAutoExport());
		// The check boxes mirror project flags, and setSelection on an SWT button does not fire
		// selection events, so their listeners are not triggered here. The project's exporter is
		// then selected with PluginComparer deciding equality, so it can match a combo element
		// that is a different object.
		overwriteButton.setSelection(project.isOverwrite());

		// select current export plugin
		exportComboViewer.setSelection(new StructuredSelection(Arrays.asList(
				new Exporter[] { project.getExportPlugin() }), new PluginComparer(this)));
		
		// set configure button enable based on plugin state
		configureButton.setEnabled(project.getExportPlugin().hasConfiguration());
	}
	
	/**
	 * Constructor assign this as listener of content.
	 */
	private MainWindow()
	{
		// assign listener
		project.addListener(this);
	}

	/**
	 * Launch the application.
	 * @param args	Unused.
	 */
	public static void main(String args[])
	{
		// Settings load first, and an unreadable file is ignored, so startup continues with
		// whatever AppSettings holds. The number formatter is configured before the window exists,
		// because bindListeners formats the progress label with it.
		try
		{
			// load application settings 
			try{ AppSettings.INSTANCE.load(AppPaths.INSTANCE.getConfigPath()); }
			catch(IOException ex) {} // ignore unreadable configuration
			
			// configure number formatter
			NumberFormatter.UI.configure(AppSettings.INSTANCE.getLocale(), AppSettings.INSTANCE.isNumberGrouping());
			
			// create application and run
			MainWindow window = new MainWindow();
			// The constructor only registers the window with its project; widgets are created
			// later in run, so onChanged must not be triggered before createWidgets.
			window.run();
		}
		catch (Exception e)
		{
			// Any exception from startup or from the event loop ends up here and is printed to
			// standard error, after which main returns.
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void run()
	{
		// get device
		Display display = Display.getDefault();
		
		// load plugins
		PluginRegistry.INSTANCE.loadPlugins(null);
		
		// set application id
		Utils.setAppId("Miredex.CeboMultiLogger");
		
		// create ui and bind listeners
		createWidgets();
		// Plugins are already loaded at this point, which bindListeners needs because it uses
		// PluginRegistry.INSTANCE as the export combo input.
		bindListeners();

		// open window and layout
		shell.open();
		// The loop dispatches events until the shell is disposed and sleeps when none are pending,
		// so run returns only after the window closes.
		shell.layout();
		
		// dispatch eventualities
		while (!shell.isDisposed())
			// check eventuality polling
			if (!display.readAndDispatch())
				// use low power wait
				display.sleep();
	}

	/**
	 * Create contents of the window.
	 */
	protected void createWidgets()
	{
		// create shell
		shell = new Shell();
		shell.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/AppIcon.png"));
		shell.setSize(1167, 787);
		shell.setText("CeboMultiLogger - (c) 2015 Example Corp");
		// The shell stacks three rows in one column: the remark bar, the table that takes all
		// extra height, and the capture and export groups.
		shell.setLayout(new GridLayout(1, false));
		
		// ------------------------ PROJECT MENU -------------------------
		
		menuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menuBar);
		
		// create project item
		projectItem = new MenuItem(menuBar, SWT.CASCADE);
		projectItem.setText("Project");
		
		projectMenu = new Menu(projectItem);
		projectItem.setMenu(projectMenu);
		
		newProjectItem = new MenuItem(projectMenu, SWT.NONE);
		newProjectItem.setImage(SWTResourceManager.getImage(MainWindow.class, 
				"/com/miredex/apps/cebomultilogger/resources/New document.png"));
		newProjectItem.setText("New Project");
		
		new MenuItem(projectMenu, SWT.SEPARATOR);
		
		loadProjectItem = new MenuItem(projectMenu, SWT.NONE);
		loadProjectItem.setImage(SWTResourceManager.getImage(MainWindow.class, 
				"/com/miredex/apps/cebomultilogger/resources/Folder.png"));
		loadProjectItem.setText("Load Project ...");
		
		new MenuItem(projectMenu, SWT.SEPARATOR);
		
		saveProjectItem = new MenuItem(projectMenu, SWT.NONE);
		saveProjectItem.setImage(SWTResourceManager.getImage(MainWindow.class, 
				"/com/miredex/apps/cebomultilogger/resources/Save.png"));
		saveProjectItem.setText("Save Project");
		
		saveProjectAsItem = new MenuItem(projectMenu, SWT.NONE);
		saveProjectAsItem.setImage(SWTResourceManager.getImage(MainWindow.class, 
				"/com/miredex/apps/cebomultilogger/resources/Save.png"));
		saveProjectAsItem.setText("Save Project As ...");
		
		new MenuItem(projectMenu, SWT.SEPARATOR);
		
		configurationItem = new MenuItem(projectMenu, SWT.NONE);
		configurationItem.setImage(SWTResourceManager.getImage(MainWindow.class, 
				"/com/miredex/apps/cebomultilogger/resources/Equipment.png"));
		configurationItem.setText("Configuration ...");
		
		new MenuItem(projectMenu, SWT.SEPARATOR);
		
		exitItem = new MenuItem(projectMenu, SWT.NONE);
		exitItem.setImage(SWTResourceManager.getImage(MainWindow.class, 
				"/com/miredex/apps/cebomultilogger/resources/Exit.png"));
		exitItem.setText("Exit");
		
		// ------------------------- TOP PART -------------------------
		
		// top composite
		topComposite = new Composite(shell, SWT.NONE);
		topComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		topComposite.setLayout(new GridLayout(2, false));
		
		// label
		remarkLabel = new Label(topComposite, SWT.NONE);
		remarkLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		remarkLabel.setText("Project remark:");
		
		// text
		remarkText = new Text(topComposite, SWT.BORDER);
		remarkText.setText("");
		remarkText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// ---------------------- MID PART ---------------------------
		
		// main composite
		tableComposite = new Composite(shell, SWT.NONE);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		TableColumnLayout layout = new TableColumnLayout();
		// TableColumnLayout sizes the columns: pixel data gives fixed widths, and weight data
		// shares the remaining width equally among Name, Device and Processing, each with a
		// 20-pixel minimum.
		tableComposite.setLayout(layout);
		
		// table
		tableViewer = new TableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		// id column
		idViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		idColumn = idViewerColumn.getColumn();
		// The id column is one pixel plus trim wide, cannot be resized, and has no header text or
		// image.
		layout.setColumnData(idColumn, new ColumnPixelData(1, false, true));
		
		// name column
		nameViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		nameColumn = nameViewerColumn.getColumn();
		nameColumn.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Bubble.png"));
		layout.setColumnData(nameColumn, new ColumnWeightData(1, 20, true));
		nameColumn.setAlignment(SWT.CENTER);
		nameColumn.setText("Name");
		
		// device column
		deviceViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		deviceColumn = deviceViewerColumn.getColumn();
		deviceColumn.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
		deviceColumn.setAlignment(SWT.CENTER);
		layout.setColumnData(deviceColumn, new ColumnWeightData(1, 20, true));
		deviceColumn.setText("Device");
		
		// input column
		inputViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		inputColumn = inputViewerColumn.getColumn();
		layout.setColumnData(inputColumn, new ColumnPixelData(80, true, true));
		inputColumn.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Next.png"));
		inputColumn.setAlignment(SWT.CENTER);
		inputColumn.setText("Input");
		
		// range column
		rangeViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		rangeColumn = rangeViewerColumn.getColumn();
		rangeColumn.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Up-down.png"));
		rangeColumn.setAlignment(SWT.CENTER);
		layout.setColumnData(rangeColumn, new ColumnPixelData(80, true, true));
		rangeColumn.setText("Range");
		
		// current value column
		currentValueViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		currentValueColumn = currentValueViewerColumn.getColumn();
		currentValueColumn.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Eye.png"));
		currentValueColumn.setAlignment(SWT.CENTER);
		layout.setColumnData(currentValueColumn, new ColumnPixelData(150, true, true));
		currentValueColumn.setText("Current Value");
		
		// processing column
		processingViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		processingColumn = processingViewerColumn.getColumn();
		processingColumn.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Mobile-phone.png"));
		processingColumn.setAlignment(SWT.CENTER);
		layout.setColumnData(processingColumn, new ColumnWeightData(1, 20, true));
		processingColumn.setText("Processing");

		// ----------------------- BOTTOM PART --------------------------

		// second composite
		bottomComposite = new Composite(shell, SWT.NONE);
		bottomComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		bottomComposite.setLayout(new GridLayout(2, false));

		// -------------------- LEFT PART --------------------------
		
		// capture group
		Group captureGroup = new Group(bottomComposite, SWT.NONE);
		captureGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// The three-column grid fills row by row: Start, path, Save; then Duration, stats, spacer;
		// then Auto Export, Overwrite, spacer; then the progress bar spanning two cells, followed
		// by its label.
		captureGroup.setLayout(new GridLayout(3, false));
		captureGroup.setText("Data Acquisition");
		
		// button
		startButton = new Button(captureGroup, SWT.NONE);
		GridData gd_startButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_startButton.widthHint = 100;
		startButton.setLayoutData(gd_startButton);
		startButton.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Lightning.png"));
		startButton.setText("Start");
		
		// path label
		pathLabel = new Label(captureGroup, SWT.NONE);
		pathLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Placeholder text only; onChanged, first called from bindListeners, overwrites it with
		// project.getOutputPath().
		pathLabel.setText("C:\\Users\\bla\\Documents\\My Measures");
		
		// save button
		saveButton = new Button(captureGroup, SWT.NONE);
		saveButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		saveButton.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Save.png"));
		
		// duration button
		durationButton = new Button(captureGroup, SWT.NONE);
		durationButton.setImage(SWTResourceManager.getImage(MainWindow.class, 
				"/com/miredex/apps/cebomultilogger/resources/Clock.png"));
		durationButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		durationButton.setText("Duration");
		
		// stats
		statsLabel = new Label(captureGroup, SWT.NONE);
		statsLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		statsLabel.setText("Stats");
		
		// spacer
		new Label(captureGroup, SWT.NONE);
		
		// auto export
		autoExportButton = new Button(captureGroup, SWT.CHECK);
		autoExportButton.setText("Auto Export");
		
		// overwrite export
		overwriteButton = new Button(captureGroup, SWT.CHECK);
		overwriteButton.setText("Overwrite");
		
		new Label(captureGroup, SWT.NONE);
		
		// progress bar
		progressBar = new ProgressBar(captureGroup, SWT.NONE);
		// A maximum of 1000 lets progress be set in thousandths of the bar.
		progressBar.setMaximum(1000);
		progressBar.setSelection(0);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		
		// progress label
		progressLabel = new Label(captureGroup, SWT.CENTER);
		GridData gd_progressLabel = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_progressLabel.widthHint = 120;
		progressLabel.setLayoutData(gd_progressLabel);
		// Replaced in bindListeners by 0.0 % formatted through NumberFormatter.UI with the
		// configured locale.
		progressLabel.setText("0 %");

		// ------------------- RIGHT PART ---------------------------
		
		// export composite
		Group exportGroup = new Group(bottomComposite, SWT.NONE);
		exportGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		// Three equal-width columns hold Export, the plugin combo and Configure.
		exportGroup.setLayout(new GridLayout(3, true));
		exportGroup.setText("Export");
		
		// export button
		exportButton = new Button(exportGroup, SWT.NONE);
		GridData gd_exportButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_exportButton.widthHint = 100;
		exportButton.setLayoutData(gd_exportButton);
		exportButton.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Download.png"));
		exportButton.setText("Export");
		// Export starts disabled; in the shown code, it is enabled only by setRecording when
		// capture stops and the export configuration is valid.
		exportButton.setEnabled(false);
		
		// export plugin combo
		exportComboViewer = new ComboViewer(exportGroup, SWT.READ_ONLY);
		exportCombo = exportComboViewer.getCombo();
		exportCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// configure button
		configureButton = new Button(exportGroup, SWT.NONE);
		GridData gd_configureButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_configureButton.widthHint = 100;
		configureButton.setLayoutData(gd_configureButton);
		configureButton.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Wrench.png"));
		configureButton.setText("Configure");
	}
}
