/*
 * Runs the main window of a multi-channel data logger. The window shows the project's sources in a
 * table, lets the user add, swap, reorder and configure them through context menus and drag and
 * drop, starts and stops recording through a Recorder, and exports a finished capture through the
 * selected export plugin. All state lives in a single Project, which calls projectModified
 * whenever it changes so the widgets are refilled from it. The order is main, then open, which
 * initializes the plugins, builds the widgets in createContents and wires them in init. A 50 ms
 * display timer then refreshes the table and drives recording progress until the shell is
 * disposed.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.plugins.FormattingCategories;
import com.miredex.apps.cebomultilogger.plugins.IAnalogSource;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDeviceClass;
import com.miredex.apps.cebomultilogger.plugins.IDigitalSource;
import com.miredex.apps.cebomultilogger.plugins.IExportPlugin;
import com.miredex.apps.cebomultilogger.plugins.IFormatting;
import com.miredex.apps.cebomultilogger.plugins.IProcessing;
import com.miredex.apps.cebomultilogger.plugins.IRange;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.apps.cebomultilogger.plugins.ProcessingCategories;
import com.miredex.apps.cebomultilogger.plugins.Sample;
import com.miredex.apps.cebomultilogger.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.collections.Transformer;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Registers itself as the project's modification observer, so every project change comes back
 * through projectModified on the UI thread that made it.
 */
public class MainWindow implements Project.IModificationObserver    
{
	/**
	 * Carries an exception out of the export runnable, whose run method cannot throw IOException,
	 * back to runExport once the progress dialog has returned.
	 */
	private interface IExceptionReporter
	{
		void setException(Exception ex);
		Exception getException();
	}
	
	/**
	 * Used with ListUtils.transformedList to hand a device's analog or digital source list to
	 * fillSourcesToMenu as a list of ISource.
	 */
	private static class ToISourceTransformer implements Transformer
	{
		@Override
		public Object transform(final Object input)
		{
			// Elements pass through unchanged; the transformer serves only to fit the list to the
			// ISource-typed parameter.
			return input;
		}
	}
	
	/**
	 * Created in createContents, so any method that touches it needs createContents to have run
	 * first.
	 */
	protected Shell _shell;

	/**
	 * The single project edited by this window; it is kept for the window's lifetime and reset or
	 * reloaded in place.
	 */
	private Project _project = new Project();
	/**
	 * Non-null exactly while an acquisition is running; the close handler, drag-and-drop
	 * validation, context menu and start button all test it to tell whether recording is active.
	 */
	private Recorder _recorder = null;
	/**
	 * Directory of the last capture, set when Start is pressed and read later by runExport;
	 * resetExport clears it when a project is created or loaded.
	 */
	private String _capturePath = null;
	/**
	 * Start time in milliseconds since the epoch, used to derive the capture directory and passed
	 * to the Recorder.
	 */
	private long _captureStartTime = 0;
	/**
	 * Cleared while a name cell is being edited so the 50 ms timer stops refreshing the table;
	 * setValue and a cancelled edit set it again.
	 */
	private boolean _canUpdateTable = true;
	
	
	
	/**
	 * Switches the UI between recording and idle. With start true it locks every project and
	 * export control and creates the Recorder; with false it cancels the Recorder, drops it and,
	 * if auto export is on, exports the capture just written.
	 */
	private void onCaptureToggle(final boolean start)
	{
		// make invalid:
		_mnuProject.setEnabled(!start);
		_txtProjectComment.setEnabled(!start);
		_btnStart.setText(start ? "Stop" : "Start");
		_btnStart.setImage(SWTResourceManager.getImage(getClass(), start ? ("/com/miredex/apps/cebomultilogger/resources/Cancel.png") : ("/com/miredex/apps/cebomultilogger/resources/Lightning.png")));
		_btnSelectPath.setEnabled(!start);
		_btnDuration.setEnabled(!start);
		_btnAutoExport.setEnabled(!start);
		_btnOverwrite.setEnabled(!start);
		// On stop, Export is enabled only if the plugin reports a valid configuration;
		// _capturePath still names the capture that was just recorded.
		_btnExport.setEnabled(!start && _project.getExportPlugin().isConfigurationValid());
		_cmbExport.setEnabled(!start);
		// getCurrentExportPluginType builds a fresh plugin instance just to ask whether it has a
		// configuration.
		_btnConfigExport.setEnabled(!start && getCurrentExportPluginType().hasConfiguration());
		_prgRecording.setSelection(0);

		// Callers decide the direction: the start button passes whether no recorder exists yet,
		// and the timer passes false when recording finishes or fails.
		if (start)
		{
			// start:
			_recorder = new Recorder(_project, _capturePath, _captureStartTime);
		}
		else
		{
			// stop:
			try
			{
				// A failure while finalizing is reported, but the recorder is still dropped below,
				// so the window returns to idle in either case.
				_recorder.cancel();
			}
			catch (IOException ex)
			{
				Utils.showExceptionBox(_shell, "Failed to finalize recording.", ex);
			}

			// Clearing the reference is what marks recording as stopped for every other handler
			// and for the timer.
			_recorder = null;

			// auto export:
			if (_project.isAutoExport())
			{
				// is export plugin valid ?
				if (_project.getExportPlugin().isConfigurationValid())
				{
					// Auto export uses the same path as the Export button, reading the capture
					// from _capturePath.
					runExport();
				}
				else
				{
					Utils.showErrorDialog(_shell, "Export plugin has no valid configuration, Auto Export skipped.");
				}
			}
		}
	}

	/**
	 * Loads the last capture with a Reader and passes it to the project's export plugin, using the
	 * dialog as progress target and the capture start time as a date string. An IOException inside
	 * the runnable is stored in the reporter and shown once dlg.open returns.
	 */
	private void runExport()
	{
		// The anonymous reporter is final so the runnable can capture it; its field holds at most
		// the last exception set.
		final IExceptionReporter exr = new IExceptionReporter()
		{
			public Exception _ex = null;

			@Override
			public void setException(Exception ex)
			{
				_ex = ex;
			}

			@Override
			public Exception getException()
			{
				return _ex;
			}
		};
		final ExportProgressDlg dlg = new ExportProgressDlg(_shell);
		Runnable runner = new Runnable()
		{
			@Override
			public void run()
			{
				Reader r = new Reader();
				try
				{
					// A null or missing _capturePath shows up here as an IOException from load,
					// which the reporter then carries out.
					r.load(_capturePath);
					// The date string comes from the start time stored in the capture file, not
					// from _captureStartTime.
					_project.getExportPlugin().export(dlg, r, NumberSupport.EXPORT.convertSystemMillisToDateString(r.getStartTimeMs()));
				}
				catch (IOException ex)
				{
					exr.setException(ex);
				}
				finally
				{
					// The reader is closed whether load or export succeeded or threw.
					r.close();
				}
			}
		};
		dlg.open(runner);
		
		// Checked only after open returns; when no exception was stored, nothing is shown.
		if (exr.getException() != null)
		{
			Utils.showExceptionBox(_shell, "Error exporting data.", exr.getException());
		}
		
	}
	
	/**
	 * Forgets the current capture so Export cannot act on a directory that belongs to a different
	 * project.
	 */
	private void resetExport()
	{
		_captureStartTime = 0;
		_capturePath = null;
		_btnExport.setEnabled(false);
	}
	
	/**
	 * Hands each device class the project devices it accepts, so the plugins can attach to the
	 * hardware. Each class is handled on its own: an IOException from one class is shown and the
	 * loop goes on with the next.
	 */
	private void mapDevices()
	{
		// A device that several classes accept is passed to each of them.
		for (IDeviceClass dc : PluginCentral.INSTANCE.getDeviceClasses())
		{
			ArrayList<IDevice> l = new ArrayList<IDevice>();

			for (IDevice d : _project.getDevices())
				if (dc.isCompatibleDevice(d))
					l.add(d);

			try
			{
				// An empty list is still passed when no project device fits this class.
				dc.mapInstances(l);
			}
			catch (IOException ex)
			{
				Utils.showExceptionBox(_shell, "Error mapping devices.", ex);
			}
		}
	}

	/**
	 * Mirror of mapDevices, which releases the project devices from each device class. The callers
	 * run it before the device list changes and run mapDevices after, so that no class keeps
	 * instances that have been removed.
	 */
	private void unmapDevices()
	{
		for (IDeviceClass dc : PluginCentral.INSTANCE.getDeviceClasses())
		{
			ArrayList<IDevice> l = new ArrayList<IDevice>();

			for (IDevice d : _project.getDevices())
				if (dc.isCompatibleDevice(d))
					l.add(d);

			try
			{
				dc.unmapInstances(l);
			}
			catch (IOException ex)
			{
				Utils.showExceptionBox(_shell, "Error mapping devices.", ex);
			}
		}
	}	
	
	/**
	 * Builds a new instance of the plugin selected in the export combo; each call returns a
	 * separate object.
	 */
	private IExportPlugin getCurrentExportPluginType()
	{
		// Assumes the combo has a selection; init selects index 0 once its input is set, before
		// any handler can call this.
		return ((IExportPlugin)((IStructuredSelection)_cmbvExport.getSelection()).getFirstElement()).createInstance();
	}
	
	
	/**
	 * Produces the text for the Current Value column. The source's raw sample goes through its
	 * processing plugin, and a string result is returned as is; any other result is formatted by
	 * the source's formatting plugin.
	 */
	private String formatInputValue(final ISource e) throws IOException
	{
		// determine current value:
		Sample s = null;
		// Any source that is not analog is cast to IDigitalSource; the label provider catches
		// whatever this throws and shows "???".
		if (e instanceof IAnalogSource)
			s = ((IAnalogSource)e).getCurrentValue();
		else
			s = ((IDigitalSource)e).getCurrentValue();

		// transform by processing:
		IProcessing prc = e.getProcessing();
		// The -1 and true arguments are passed to the processing plugin as they stand; the device
		// is given so the plugin can use device-specific data.
		Sample res = prc.transformValue(s, -1, e.getDevice(), true);

		// if we have a string...
		if (res.getType() == Sample.Type.STRING)
			return res.getString();

		// Formatting runs only for non-string results, so a processing plugin that returns text
		// bypasses the source's formatting.
		return e.getFormatting().format(res);
	}
	
	
	/**
	 * Returns the first "Source i" name, counting up from 0, that no project source uses. With
	 * sources named "Source 0" and "Source 2" it returns "Source 1".
	 */
	private String getNextAutoName()
	{
		// The loop always ends, because a finite list of sources can block only finitely many
		// candidate names.
		for (int i=0;;i++)
		{
			String name = "Source " + i;
			
			boolean found = false;
			// Names are compared exactly with equals, so "source 1" does not block "Source 1".
			for (ISource d : _project.getSources())
			{
				if (d.getName().equals(name))
				{
					found = true;
					break;
				}
			}
			
			if (!found)
				return name;
		}
	}
	
	
	
	
	/**
	 * Adds one cascade item per formatting category, each with a submenu of that category's
	 * formatting plugins. Picking one sets it on the source and refreshes the table.
	 */
	private void fillFormattingMenu(final Menu menu, final ISource source)
	{
		// Categories are deduplicated with contains in order of first appearance, so the menu
		// follows the order of the plugin list.
		final ArrayList<FormattingCategories> cats = new ArrayList<FormattingCategories>();
		for (IFormatting p : PluginCentral.INSTANCE.getFormattingClasses())
			if (!cats.contains(p.getCategory()))
				cats.add(p.getCategory());
		
		for (FormattingCategories cat : cats)
		{
			final MenuItem c = new MenuItem(menu, SWT.CASCADE);
			c.setText(cat.getName());
			c.setImage(SWTResourceManager.getImage(MainWindow.class, cat.getIcon()));

			// The submenu's parent is the popup menu, so it is disposed together with that popup
			// when the next context menu replaces it.
			Menu sub = new Menu(menu);
			for (final IFormatting f : PluginCentral.INSTANCE.getFormattingClasses())
			{
				if (f.getCategory().equals(cat))
				{
					MenuItem mi = new MenuItem(sub, SWT.NONE);
					mi.setText(f.getName());
					mi.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Component.png"));
					mi.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(final SelectionEvent e)
						{
							// The plugin object from PluginCentral is assigned directly, unlike
							// processing, which gets a new instance.
							source.setFormatting(f);
							_tblvMain.refresh();
						}
					});
				}
			}
			
			c.setMenu(sub);
		}
	}
	
	/**
	 * Builds the processing menu the same way as the formatting menu, grouped by category. When
	 * the source's current processing has a configuration, it adds a Configure item after a
	 * separator.
	 */
	private void fillProcessingMenu(final Menu menu, final ISource source)
	{
		// Deduplicated in order of first appearance, like the formatting categories.
		final ArrayList<ProcessingCategories> cats = new ArrayList<ProcessingCategories>();
		for (IProcessing p : PluginCentral.INSTANCE.getProcessingClasses())
			if (!cats.contains(p.getCategory()))
				cats.add(p.getCategory());

		for (ProcessingCategories cat : cats)
		{
			final MenuItem c = new MenuItem(menu, SWT.CASCADE);
			c.setText(cat.getName());
			c.setImage(SWTResourceManager.getImage(MainWindow.class, cat.getIcon()));

			Menu sub = new Menu(menu);
			for (final IProcessing p : PluginCentral.INSTANCE.getProcessingClasses())
			{
				if (p.getCategory().equals(cat))
				{
					MenuItem mi = new MenuItem(sub, SWT.NONE);
					mi.setText(p.getName());
					mi.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Component.png"));
					mi.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(final SelectionEvent e)
						{
							// Each source gets its own instance from createInstance, so
							// configuring one source's processing leaves the others untouched.
							source.setProcessing(p.createInstance());
							_tblvMain.refresh();
						}
					});
				}
			}

			c.setMenu(sub);
		}
		
		// Checked once while the menu is built, against the processing the source has at that
		// moment.
		if (source.getProcessing().hasConfiguration())
		{
			// separator:
			new MenuItem(menu, SWT.SEPARATOR);
			
			// config:
			MenuItem mi = new MenuItem(menu, SWT.NONE);
			mi.setText("Configure plugin");
			mi.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Wrench.png"));
			mi.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(final SelectionEvent e)
				{
					// The project is flagged modified only when configure reports a change, but
					// the table is refreshed either way.
					boolean modified = source.getProcessing().configure(_shell);
					if (modified)
						_project.modified("Processing configuration changed");
					_tblvMain.refresh();
				}
			});
			
		}
	}
	
	/**
	 * Adds one item per source of a device. A null entry becomes a separator, and a source already
	 * used in the project is shown disabled with no action. With exchange null a choice adds the
	 * source under an automatic name; otherwise it replaces exchange and takes over its name.
	 */
	private void fillSourcesToMenu(final List<ISource> sources, final Menu menu, final IDevice device, final ISource exchange, final String icon)
	{
		for (final ISource s : sources)
		{
			// A null element in the list is the way a caller asks for a separator.
			if (s == null)
			{
				// separator:
				new MenuItem(menu, SWT.SEPARATOR);
				continue;
			}

			MenuItem mi = new MenuItem(menu, SWT.NONE);
			mi.setText(s.getTypeName());
			mi.setImage(SWTResourceManager.getImage(MainWindow.class, icon));

			// in use ?
			if (_project.isSourceInUse(s))
			{
				// A disabled item gets no listener, so a source can be in the project at most
				// once.
				mi.setEnabled(false);
				continue;
			}

			mi.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(final SelectionEvent e)
				{
					// The device argument is not read here; the source itself is what gets added
					// or exchanged.
					if (exchange == null)
					{
						s.setName(getNextAutoName());
						_project.addSource(s);
					}
					else
					{
						// must harmonize names:
						s.setName(exchange.getName());
						// Taking the old name first keeps the row's name when only the input
						// behind it changes.
						_project.exchangeSource(exchange, s);
					}
					_tblvMain.refresh();
				}
			});
		}
	}
	
	/**
	 * Fills a menu with a device's analog sources, a separator, then its digital sources. It is
	 * used from empty space to add sources and from the Input column to exchange one.
	 */
	private void fillDeviceSubMenu(final Menu menu, final IDevice device, final ISource exchange)
	{
		// analog sources:
		fillSourcesToMenu(ListUtils.transformedList(device.getAnalogSources(), new ToISourceTransformer()), menu, device, exchange, "/com/miredex/apps/cebomultilogger/resources/oscilloscope.png");

		// separator:
		new MenuItem(menu, SWT.SEPARATOR);
		
		// digital sources:
		fillSourcesToMenu(ListUtils.transformedList(device.getDigitalSources(), new ToISourceTransformer()), menu, device, exchange, "/com/miredex/apps/cebomultilogger/resources/greenled.png");
	}
	
	/**
	 * Adds one cascade item per project device, labelled "name (type / serial)", each with a
	 * submenu for adding that device's sources.
	 */
	private void fillDeviceMenu(final Menu menu)
	{
		for (final IDevice d : _project.getDevices())
		{
			MenuItem mi = new MenuItem(menu, SWT.CASCADE);
			// Including the type name and serial number keeps devices that share a name apart in
			// the menu.
			mi.setText(String.format("%s (%s / %s)", d.getName(), d.getTypeName(), d.getSerialNumber()));
			mi.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));

			Menu m = new Menu(menu);
			mi.setMenu(m);

			fillDeviceSubMenu(m, d, null);
		}
	}

	
	/**
	 * Lists the analog source's ranges; choosing one sets it on the source directly and refreshes
	 * the table.
	 */
	private void fillRangeMenu(final Menu menu, final IAnalogSource source)
	{
		for (final IRange r : source.getRanges())
		{
			MenuItem mi = new MenuItem(menu, SWT.NONE);
			mi.setText(r.getName());
			mi.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Up-down.png"));

			mi.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(final SelectionEvent e)
				{
					// The project is not flagged modified here, unlike a processing configuration
					// change.
					source.setRange(r);
					_tblvMain.refresh();
				}
			});
		}
	}
	
	
	/**
	 * Wires every widget to the project and starts the timer. It runs after createContents and
	 * needs PluginCentral to be initialized for the export combo.
	 */
	private void init()
	{
		// Closing is vetoed while recording, or when the project is modified and the user declines
		// to discard it; otherwise devices are unmapped before the shell goes away.
		_shell.addListener(SWT.Close, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Setting doit to false cancels the close; the shell stays open.
				if (_recorder != null)
				{
					Utils.showErrorDialog(_shell, "Acquisition active, please stop first !");
					event.doit = false;
					return;
				}

				if (_project.isModified() && !Utils.showYesNoDialog(_shell, "Project modified, discard changes ?"))
				{
					event.doit = false;
					return;
				}

				// Reached only when the close goes ahead, so the device classes release their
				// instances only on a real exit.
				unmapDevices();
			}
		});

		// New Project unmaps the old devices, resets the project in place and clears the capture.
		// mapDevices is not called because the new project is the starting point.
		_mnuNewProject.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				if (_project.isModified() && !Utils.showYesNoDialog(_shell, "Project modified, discard changes ?"))
					return;
				// Unmapping has to happen before newProject while the old device list still exists
				// to pass to the classes.
				unmapDevices();
				_project.newProject();
				_tblvMain.refresh();
				resetExport();
			}
		});

		// Load asks about unsaved changes, then about the file. Devices are unmapped before the
		// load and mapped again after it.
		_mnuLoadProject.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				if (_project.isModified() && !Utils.showYesNoDialog(_shell, "Project modified, discard changes ?"))
					return;
				String fileName = Utils.showFileOpenDialog(_shell, "Select file to open.", new String[] {"*.cmlp"});
				if (fileName == null)
					return;
				
				// Done only after a file was chosen, so cancelling the dialog leaves the current
				// devices mapped.
				unmapDevices();

				try
				{
					// On an IOException the error is shown but the steps below still run, so
					// devices are mapped again for whatever the project then holds.
					_project.load(fileName);
				}
				catch (IOException ex)
				{
					Utils.showExceptionBox(_shell, "Problem loading project.", ex);
				}
				
				mapDevices();
				
				_tblvMain.refresh();
				resetExport();
			}
		});

		// Save is enabled only when the project has a file name (see projectModified), so save has
		// a target whenever this runs.
		_mnuSaveProject.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				try
				{
					_project.save();
				}
				catch (IOException ex)
				{
					Utils.showExceptionBox(_shell, "Problem saving project.", ex);
				}
			}
		});

		// Save As returns early when the dialog is cancelled; the project is not touched then.
		_mnuSaveProjectAs.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				String fileName = Utils.showFileSaveDialog(_shell, "Select file to save.", new String[] {"*.cmlp"});
				if (fileName == null)
					return;

				try
				{
					_project.saveAs(fileName);
				}
				catch (IOException ex)
				{
					Utils.showExceptionBox(_shell, "Problem saving project.", ex);
				}
			}
		});

		// Opens the configuration dialog; this window applies nothing from it afterwards.
		_mnuConfig.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				new ConfigDlg(_shell).open();
			}
		});
		
		
		_mnuExit.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				_shell.close();
			}
		});
		
		
		// Every keystroke in the remark field goes to the project, which may notify
		// projectModified in turn.
		_txtProjectComment.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				// projectModified writes the text back only when it differs, so this listener does
				// not loop.
				_project.setProjectComment(_txtProjectComment.getText());
			}
		});
		
		
		// ==== main table: ====
		_tblvMain.setContentProvider(new ArrayContentProvider()
		{
			// The table's input is the Project itself; its rows are the project's sources in list
			// order.
			@Override
			public Object[] getElements(final Object inputElement)
			{
				// The order of this array is the order that drag and drop rearranges through
				// moveSource.
				return ((Project)inputElement).getSources().toArray();
			}
		});
		
		// Fills each cell by column index. Column 0 is the narrow dummy column and gets no text; 1
		// to 6 are name, device, input, range, current value and processing, in the order
		// createContents adds the columns.
		_tblvMain.setLabelProvider(new CellLabelProvider()
		{

			@Override
			public void update(final ViewerCell cell)
			{
				// Adding, removing or reordering columns in createContents shifts these indices
				// and the context-menu indices together.
				int column = cell.getColumnIndex();
				final ISource e = (ISource)cell.getElement();

				// Column 0 matches no case and stays empty.
				switch (column)
				{
					case 1:
						// name:
						cell.setText(e.getName());
						break;

					case 2:
						// device:
						cell.setText(String.format("%s (%s)", e.getDevice().getName(), e.getDevice().getTypeName()));
						break;

					case 3:
						// input:
						cell.setText(e.getTypeName());
						break;

					case 4:
						// range (if IAnalogSource):
						if (e instanceof IAnalogSource)
							cell.setText(((IAnalogSource)e).getRange().getName());
						else
							cell.setText("-");
						break;

					// Any error while reading or formatting the value shows "???", so the 50 ms
					// refresh never stops on a faulty source.
					case 5:
						// current value:
						try
						{
							// determine current value:
							cell.setText(formatInputValue(e));
							// make red if not mapped:
							if (e.getDevice().isMapped())
								cell.setForeground(_shell.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
							else
								cell.setForeground(SWTResourceManager.getColor(255, 0, 0));
						}
						catch (Throwable ex)
						{
							// The foreground is left unchanged on error.
							cell.setText("???");
						}
						break;

					// Processing parameters, when the plugin gives any, are added in parentheses
					// after the plugin name.
					case 6:
						// processing:
						String params = e.getProcessing().getParamInfo();
						if (params == null)
							cell.setText(e.getProcessing().getName());
						else
							cell.setText(e.getProcessing().getName() + " (" + params + ")");
						break;
				}
			}
		});
		
		
		// drag & drop support:
		int dndOperations = DND.DROP_MOVE;
		// Plain text is the transfer type, so the dragged payload is a marker string holding the
		// row index.
		Transfer[] transfers = new Transfer[] {TextTransfer.getInstance()};
		
		// Sends the row index of the first selected source as "###CML" followed by the index; for
		// index 3 the data is "###CML3".
		_tblvMain.addDragSupport(dndOperations, transfers, new DragSourceAdapter()
		{
			@Override
			public void dragSetData(final DragSourceEvent event)
			{
				IStructuredSelection selection = (IStructuredSelection)_tblvMain.getSelection();
				ISource firstElement = (ISource)selection.getFirstElement();
				
				List<ISource> lst = ((Project)_tblvMain.getInput()).getSources();
		
				if (TextTransfer.getInstance().isSupportedType(event.dataType))
				{
					// indexOf returns -1 when nothing is selected, which gives "###CML-1".
					event.data = String.format("###CML%d", lst.indexOf(firstElement));
				}				
			}
		});
		
		// Drops are accepted only onto a source row and only while no recording runs; performDrop
		// then moves the dragged row before or after the target.
		_tblvMain.addDropSupport(dndOperations, transfers, new ViewerDropAdapter(_tblvMain)
		{
			@Override
			public boolean validateDrop(final Object target, final int operation, final TransferData transferType)
			{
				// Rows cannot be moved during acquisition.
				if (_recorder != null)
					return false;
				return target instanceof ISource;
			}
			
			@Override
			public boolean performDrop(final Object data)
			{
				// get drag position:
				String e = (String)data;
				// Text from outside this table without the marker is refused.
				if (!e.startsWith("###CML"))
					return false;

				// The index starts after the 6-character marker; for "###CML3" substring(6) yields
				// "3".
				int dragPos = Integer.parseInt(e.substring(6));

				// get drop position:
				List<ISource> lst = ((Project)_tblvMain.getInput()).getSources();
				// A drop on empty space has no target and is refused.
				ISource target = (ISource)getCurrentTarget();
				if (target == null)
					return false;
				// The target's index is only used to detect a drop onto the dragged row itself;
				// the move gets the target object.
				int pos = lst.indexOf(target);

				// error ?
				if (pos == -1)
					return false;

				// same pos ?
				if (pos == dragPos)
					return false;

				boolean after = false;
				// Only LOCATION_AFTER counts as after; before and on the row both insert before
				// the target.
				if (getCurrentLocation() == LOCATION_AFTER)
					after = true;

				// The source index is the one captured at drag start, so the list must not change
				// during the drag; the recording check in validateDrop keeps the recorder out of
				// it.
				_project.moveSource(dragPos, target, after);
				_tblvMain.refresh();
				
				return true;
			}
		});
		
		
		
		
		//==== main table handling: ====
		_tblMain.addMenuDetectListener(new MenuDetectListener()
		{
			// the last context menu, disposed when the next one opens
			private Menu _menu = null;

			@Override
			public void menuDetected(final MenuDetectEvent e)
			{
				// The event's display coordinates are converted to table coordinates before
				// looking up the cell; c is null on empty space.
				final ViewerCell c = _tblvMain.getCell(_tblMain.toControl(e.x, e.y));

				// Disposing the previous popup also disposes its cascade submenus, since they were
				// created with it as parent.
				if (_menu != null)
					_menu.dispose();
				// During recording the menu holds only a disabled-looking notice with no action.
				Menu menu = _menu = new Menu(_tblMain);
					
				// recording -> thats all: 	
				if (_recorder != null)
				{
					MenuItem mi = new MenuItem(menu, SWT.NONE);
					mi.setText("Not possible during acquisition");
					mi.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Remove.png"));
				}
				else
				{
					// not on item:
					if (c == null)
					{
						// On empty space the menu offers the devices to add sources from, then
						// Configure devices.
						fillDeviceMenu(menu);
						// separator:
						if (!_project.getDevices().isEmpty())
							new MenuItem(menu, SWT.SEPARATOR);
					}
					else
					{
						// on items:
						final ISource s = (ISource)c.getElement();

						// Set when a column-specific section was added, so a separator goes
						// between it and the remove items.
						boolean valid = false;

						// The column indices follow the label provider; the name, device and dummy
						// columns have no section of their own.
						if (c.getColumnIndex() == 6)
						{
							// processing:
							fillProcessingMenu(menu, s);
							valid = true;
						}
						else if (c.getColumnIndex() == 5)
						{
							// formatting:
							fillFormattingMenu(menu, s);
							valid = true;
						}
						else if (c.getColumnIndex() == 4)
						{
							// range options:
							if (s instanceof IAnalogSource)
							{
								fillRangeMenu(menu, (IAnalogSource)s);
								valid = true;
							}
						}
						else if (c.getColumnIndex() == 3)
						{
							// input option:
							fillDeviceSubMenu(menu, s.getDevice(), s);
							valid = true;
						}


						// A range column click on a digital source adds nothing and so gets no
						// separator.
						if (valid)
						{
							// separator:
							new MenuItem(menu, SWT.SEPARATOR);
						}

						// remove source option:
						MenuItem rs = new MenuItem(menu, SWT.NONE);
						rs.setText("Remove source");
						rs.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Remove.png"));
						// Removing a source asks first and changes only the project's source list;
						// device mapping is not touched.
						rs.addSelectionListener(new SelectionAdapter()
						{
							@Override
							public void widgetSelected(final SelectionEvent e)
							{
								if (Utils.showYesNoDialog(_shell, "Remove source ?"))
								{
									_project.removeSource(s);
									_tblvMain.refresh();
								}
							}
						});

						// remove device option:
						MenuItem rd = new MenuItem(menu, SWT.NONE);
						rd.setText("Remove device");
						rd.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Trash.png"));
						// Removing a device unmaps all devices before the list changes and maps
						// them again after, matching the load and configure paths.
						rd.addSelectionListener(new SelectionAdapter()
						{
							@Override
							public void widgetSelected(final SelectionEvent e)
							{
								if (Utils.showYesNoDialog(_shell, "Remove device ?"))
								{
									// Unmapping runs while the device is still listed, so its
									// class gets the instance back before removeDevice drops it.
									unmapDevices();
									_project.removeDevice(s.getDevice());
									_tblvMain.refresh();	
									mapDevices();
								}
							}
						});


						// separator:
						new MenuItem(menu, SWT.SEPARATOR);
					}

					// configure devices:
					MenuItem cd = new MenuItem(menu, SWT.NONE);
					cd.setText("Configure devices");
					cd.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Equipment.png"));
					// The device dialog edits the project's device list directly, so devices are
					// unmapped before it opens and mapped again after it closes.
					cd.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(final SelectionEvent e)
						{
							// Opening a dialog blocks until it closes, so mapDevices sees the
							// edited list.
							unmapDevices();
							new DeviceDialog(_shell, _project).open();
							_tblvMain.refresh();
							mapDevices();
						}
					});
				}

				// present:
				menu.setLocation(e.x, e.y);
				// The menu is shown at the detection point in display coordinates.
				menu.setVisible(true);				
			}
		});
		
		
		// editing the name:
		_tblvcName.setEditingSupport(new EditingSupport(_tblvMain)
		{
			// Commits a name edit unless another source already uses the name; in that case an
			// error is shown and the old name stays.
			@Override
			protected void setValue(final Object element, final Object value)
			{
				// Reset first so that the early return on a duplicate name also re-enables the
				// timer's table refresh.
				_canUpdateTable = true;
				final ISource s = (ISource)element;
				String nn = (String)value;
				
				// check if already exists:
				for (ISource d : _project.getSources())
				{
					// Skipping the source itself lets the user confirm an unchanged name.
					if (d == s)
						continue;
					// An empty string is accepted unless another source has an empty name too.
					if (nn.equals(d.getName()))
					{
						Utils.showErrorDialog(_shell, "Name already in use.");
						return;
					}
				}
				
				s.setName(nn);				
				// Only this row is updated; the next timer tick refreshes the rest.
				_tblvMain.update(element, null);
			}
			
			@Override
			protected Object getValue(final Object element)
			{
				return ((ISource)element).getName();
			}

			@Override
			protected CellEditor getCellEditor(final Object element)
			{
				// A new editor is built on each edit; the override makes sure a cancelled edit
				// also ends the refresh pause.
				return new TextCellEditor(_tblMain)
				{
					@Override
					protected void fireCancelEditor()
					{
						// a cancelled edit calls no setValue: the table may refresh again
						_canUpdateTable = true;
						super.fireCancelEditor();
					}
				};
			}

			// JFace calls canEdit as an edit starts, so this is where the periodic refresh gets
			// paused.
			@Override
			protected boolean canEdit(final Object element)
			{
				if (element != null)
				{
					// Set for every non-null row, so a start followed by neither setValue nor
					// cancel would leave refresh paused.
					_canUpdateTable = false;
					return true;
				}
				else
					return false;
			}
		});
		
		// table setup complete:
		_tblvMain.setInput(_project);
		
		
		
		// ==== general option handling: ====
		_cmbExport.addSelectionListener(new SelectionAdapter()
		{
			// Changing the export type installs a fresh plugin instance in the project and enables
			// Configure only if that type has a configuration.
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// A new instance is built on each selection, so switching away and back drops any
				// earlier configuration of that plugin.
				IExportPlugin newType = getCurrentExportPluginType();
				_btnConfigExport.setEnabled(newType.hasConfiguration());
				_project.setExportPlugin(newType);
			}
		});
		
		// The combo's input is PluginCentral; its entries are the registered export plugins.
		_cmbvExport.setContentProvider(new ArrayContentProvider()
		{
			@Override
			public Object[] getElements(final Object inputElement)
			{
				return ((PluginCentral)inputElement).getExportPlugins().toArray();
			}
		});
		
		_cmbvExport.setLabelProvider(new LabelProvider()
		{
			@Override
			public String getText(final Object element)
			{
				return ((IExportPlugin)element).getTypeName();
			}
		});
		
		// Needs PluginCentral.initialize to have run, which open does before init.
		_cmbvExport.setInput(PluginCentral.INSTANCE);
		// select(0) does not fire the selection listener, so the project's export plugin is set
		// only by projectModified's selection sync and by user picks.
		_cmbExport.select(0);
		
		_btnConfigExport.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// Export is re-enabled only when configuration changed something, the plugin is
				// now valid and a capture exists.
				if (_project.getExportPlugin().configure(_shell))
				{
					_project.modified("Export plugin settings changed.");
					// _capturePath != null is what ties the Export button to an existing capture.
					_btnExport.setEnabled(_project.getExportPlugin().isConfigurationValid() && _capturePath != null);
				}
			}
		});
		
		_btnExport.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// Exports whatever capture _capturePath names; the button is disabled while there
				// is none.
				runExport();
			}
		});
		
		_btnStart.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// When idle, the checks and capture path setup run first and any failure returns
				// before toggling; when recording, this block is skipped and the toggle below
				// stops it.
				if (_recorder == null)
				{
					// check if valid !
					if (_project.getSources().isEmpty())
					{
						Utils.showErrorDialog(_shell, "No single source selected.");
						return;
					}
					// Checks for an empty output path string; a path that is set but missing is
					// handled by the listFiles check below.
					if (_project.getOutputPath().isEmpty())
					{
						Utils.showErrorDialog(_shell, "No output path specified.");
						return;
					}
					
					// init capture path:
					_captureStartTime = System.currentTimeMillis();
					// The capture directory is derived from the start time, so each start can get
					// its own directory.
					String capturePath = _project.getActiveOutputPath(_captureStartTime);

					// empty dir ?
					File[] files = new File(capturePath).listFiles();
					// listFiles gives null for a directory that does not exist, which is treated
					// as empty.
					if (files != null && files.length != 0)
					{
						// not empty:
						if (!Utils.showYesNoDialog(_shell, "Directory already contains capture data, remove files ?"))
							return;
						// delete content
						for (File f : files)
							f.delete();
					}
					
					// Assigned only after every check passed, so an abort leaves the previous
					// capture path for Export.
					_capturePath = capturePath;
				}

				// After a successful setup _recorder is still null, so this starts recording;
				// while recording, it stops.
				onCaptureToggle(_recorder == null);
			}
		});
		
		
		_btnSelectPath.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// A cancelled folder dialog returns null and leaves the output path as it was.
				String r = Utils.showFolderSelectionDialog(_shell, "Select output folder");
				if (r != null)
					_project.setOutputPath(r);
			}
		});
		
		_btnDuration.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// Zero or a negative value from the dialog leaves the duration as it was.
				long newDuration = new DurationDlg(_shell, _project.getDuration()).open();
				if (newDuration > 0)
					_project.setDuration(newDuration);
			}
		});
		
		_btnAutoExport.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// Checkbox state is written straight into the project; projectModified writes it
				// back on every project change.
				_project.setAutoExport(_btnAutoExport.getSelection());
			}
		});
		
		_btnOverwrite.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				_project.setOverwrite(_btnOverwrite.getSelection());
			}
		});
		

		
		
		// fill fields:
		projectModified();
		
		
		// progress & housekeeping timer:
		_lblPercent.setText(NumberSupport.UI.toUnitString(0, 1, "%"));
		// Runs every 50 ms on the UI thread: it refreshes the table unless a name edit is active,
		// and polls the recorder for progress, completion and errors.
		Runnable timer = new Runnable()
		{
			@Override
			public void run()
			{
				// Ends the timer chain once the window is gone, since returning skips the
				// timerExec at the bottom.
				if (_shell.isDisposed())
					return;
				// The progress bar is checked as well, because widgets can be disposed before the
				// shell reports it.
				if (_prgRecording.isDisposed())
					return;
				
				// update table:
				if (_canUpdateTable)
					_tblvMain.refresh();
				
				// recording progress:
				double progress = 0.0;
				long bytesRecorded = 0;
				// Progress and byte count are read before the done and error checks, so the last
				// tick still shows the final values.
				if (_recorder != null)
				{
					progress = _recorder.getProgress();
					bytesRecorded = _recorder.getBytesRecorded();
					// done ?
					if (_recorder.isDone())
						onCaptureToggle(false);
					// error ?
					if (_recorder != null && _recorder.hasError())
					{
						// onCaptureToggle(false) clears _recorder, so the earlier null check
						// guards the case where isDone already stopped it; the error is read
						// before the toggle for the same reason.
						Throwable t = _recorder.getError();
						onCaptureToggle(false);
						Utils.showExceptionBox(_shell, "Error during data acquisition.", t);
					}
				}
				// Progress is a fraction scaled to the bar's maximum of 1000; 0.25 gives a
				// selection of 250.
				_prgRecording.setSelection((int)(progress * 1000));
				_lblPercent.setText(String.format("%s / %s", NumberSupport.UI.toUnitString(progress * 100, 1, "%"), bytesRecorded == 0 ? "-" : NumberSupport.UI.toPrefixStringB(bytesRecorded, "B")));
				
				// Re-arming at the end schedules the next tick only after this one finished, so
				// ticks do not pile up.
				_shell.getDisplay().timerExec(50, this);
			}
		};
		// The first tick is scheduled here; each tick re-arms itself.
		_shell.getDisplay().timerExec(50, timer);
	}

	
	/**
	 * Refills every project-bound widget from the project. It is called by the project on each
	 * change and once at the end of init.
	 */
	@Override
	public void projectModified()
	{
		// update title bar:
		_shell.setText(String.format("CeboMultiLogger %s - (c) 2022 Example Corp - [%s] %s", Global.version(), _project.getFileName() == null ? "UNNAMED" : _project.getFileName(), _project.isModified() ? "*" : ""));
		
		// menu:
		_mnuSaveProject.setEnabled(_project.getFileName() != null);
		
		// mutable:
		if (!_txtProjectComment.getText().equals(_project.getProjectComment()))
			_txtProjectComment.setText(_project.getProjectComment());
		
		
		// data acquisition:
		_lblOutputPath.setText(_project.getOutputPath());
		
		// getFreeSpace gives 0 for a path that does not exist, which makes the maximum duration 0.
		long free = new File(_project.getOutputPath()).getFreeSpace();
		long sps = 0;
		// Data rate in bytes per second: for each device with a positive frequency, the frequency
		// times the summed sample sizes of its sources.
		for (IDevice de : _project.getDevices())
		{
			double rate = de.getFrequency();
			if (rate > 0)
			{
				// Example: a 1000 Hz device with two 4-byte sources adds 1000 * 8 = 8000 B/s.
				long sum = 0;
				for (ISource so : _project.getSourcesOfDevice(de))
					sum += so.getSampleType().getByteSize();
				// Fractions of a byte per second are truncated per device by the cast.
				sps += (long)(rate*sum);
			}
		}
		long maxDuration = 0;
		// Free bytes divided by bytes per second gives whole seconds, then milliseconds. With
		// 1,000,000,000 bytes free at 8000 B/s that is 125,000 s, shown as 125,000,000. Without
		// the check, a project with no active devices would divide by zero.
		if (sps != 0)
			maxDuration = (free / sps) * 1000;
		// The stats line shows the configured duration, free space, data rate and the longest
		// recording that fits.
		_lblStats.setText(String.format("%s -- Space: %s, Rate: %s, Max duration: %s",
					NumberSupport.UI.toDurationString(_project.getDuration()),
					NumberSupport.UI.toPrefixString(free, "B"),
					NumberSupport.UI.toPrefixString(sps, "B/s"),
					NumberSupport.UI.toDurationString(maxDuration)
					
				));
		// The text turns red when the configured duration would not fit; with a zero rate nothing
		// is red.
		if (_project.getDuration() > maxDuration && sps != 0)
			_lblStats.setForeground(SWTResourceManager.getColor(255, 0, 0));
		else
			_lblStats.setForeground(_shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		_btnAutoExport.setSelection(_project.isAutoExport());
		_btnOverwrite.setSelection(_project.isOverwrite());
		
		// export plugin:
		_cmbvExport.setSelection(new StructuredSelection(Arrays.asList(_project.getExportPlugin()), new IElementComparer()
		{
			// Plugins are matched by type name, because the project's plugin may be an instance
			// from createInstance rather than one of the objects listed in the combo, so identity
			// would not match.
			@Override
			public int hashCode(final Object element)
			{
				return ((IExportPlugin)element).getTypeName().hashCode();
			}
			
			// Two plugins of the same type count as equal whatever their configuration.
			@Override
			public boolean equals(final Object a, final Object b)
			{
				return ((IExportPlugin)a).getTypeName().equals(((IExportPlugin)b).getTypeName());
			}
		}));
		// Configure follows the project's plugin after a load or a new project, not the combo's
		// last pick.
		_btnConfigExport.setEnabled(_project.getExportPlugin().hasConfiguration());
	}
	
	
	/**
	 * Private, so main is the only way a window gets built; registering here makes projectModified
	 * fire for every later change.
	 */
	private MainWindow()
	{
		_project.addModificationObserver(this);
	}
	
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		// Any exception from start-up or the event loop is printed and the program then ends.
		try
		{
			try
			{
				// A missing or unreadable config file is ignored, and the defaults of
				// Config.INSTANCE are used.
				Config.INSTANCE.load(Global.INSTANCE.getConfigFile());
			}
			catch (IOException e)
			{
				// missing configuration, not a problem !
			}
			// The UI number locale has to be set before any widget formats numbers.
			NumberSupport.UI.setLocaleId(Config.INSTANCE.getLocaleUiId(), Config.INSTANCE.getNumberGroupingUi());
			
			// open blocks in the event loop until the shell is disposed.
			MainWindow window = new MainWindow();
			window.open();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Open the window.
	 */
	public void open()
	{
		// Display.getDefault must come before any widget is created on the thread.
		Display display = Display.getDefault();
		// Plugins must be ready before init, which lists the export plugins and builds context
		// menus from plugin lists.
		PluginCentral.INSTANCE.initialize(null);
		Utils.setApplicationId("Miredex.CeboMultiLogger");

		// createContents has to run before init, since init attaches listeners to the widgets it
		// creates.
		createContents();
		init();
		_shell.open();
		_shell.layout();
		// Standard SWT loop: dispatch pending events, sleep when there are none, and return once
		// the shell is disposed.
		while (!_shell.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}
	}
	
	
	
	
	/**
	 * Widget fields assigned in createContents; init and the handlers use them only after it has
	 * run.
	 */
	private Menu _menu;
	private MenuItem _mnuProject;
	private Menu _menu_1;
	private Composite _composite;
	private Composite _composite_1;
	private Composite _composite_2;
	private Table _tblMain;
	/**
	 * Viewer over _tblMain; its input is the project and its rows are the project's sources.
	 */
	private TableViewer _tblvMain;
	private TableColumn _tblcDevice;
	private TableViewerColumn _tblvcDevice;
	private TableColumn _tblcInput;
	private TableViewerColumn _tblvcInput;
	private TableColumn _tblcRange;
	private TableViewerColumn _tblvcRange;
	private TableColumn _tblcProcessing;
	private TableViewerColumn _tblvcProcessing;
	private Label _label;
	private Label _lblStats;
	private Button _btnStart;
	private Button _btnSelectPath;
	private Label _lblOutputPath;
	private Button _btnAutoExport;
	private TableColumn _tblcCurrentValue;
	private TableViewerColumn _tblvcCurrentValue;
	private Button _btnExport;
	private Button _btnConfigExport;
	private TableColumn _tblcDummy;
	private TableViewerColumn _tblvcDummy;
	private Button _btnDuration;
	private ProgressBar _prgRecording;
	private Label _lblPercent;
	private MenuItem _mnuNewProject;
	private MenuItem _mnuLoadProject;
	private MenuItem _mnuSaveProject;
	private MenuItem _mnuSaveProjectAs;
	private MenuItem _mnuExit;
	private TableColumn _tblcName;
	private TableViewerColumn _tblvcName;
	private Text _txtProjectComment;
	private MenuItem _mnuConfig;
	private Button _btnOverwrite;
	private Combo _cmbExport;
	private ComboViewer _cmbvExport;

	/**
	 * Create contents of the window.
	 */
	protected void createContents()
	{
		// The shell is created without a parent, so it is the application's top-level window.
		_shell = new Shell();
		_shell.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/AppIcon.png"));
		_shell.setSize(1167, 787);
		_shell.setText("CeboMultiLogger - (c) 2015 Example Corp");
		_shell.setLayout(new GridLayout(1, false));
		
		// Menu bar with a single Project menu; onCaptureToggle disables the whole menu while
		// recording.
		_menu = new Menu(_shell, SWT.BAR);
		_shell.setMenuBar(_menu);
		
		_mnuProject = new MenuItem(_menu, SWT.CASCADE);
		_mnuProject.setText("Project");
		
		_menu_1 = new Menu(_mnuProject);
		_mnuProject.setMenu(_menu_1);
		
		_mnuNewProject = new MenuItem(_menu_1, SWT.NONE);
		_mnuNewProject.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/New document.png"));
		_mnuNewProject.setText("New Project");
		
		new MenuItem(_menu_1, SWT.SEPARATOR);
		
		_mnuLoadProject = new MenuItem(_menu_1, SWT.NONE);
		_mnuLoadProject.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Folder.png"));
		_mnuLoadProject.setText("Load Project ...");
		
		new MenuItem(_menu_1, SWT.SEPARATOR);
		
		_mnuSaveProject = new MenuItem(_menu_1, SWT.NONE);
		_mnuSaveProject.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Save.png"));
		_mnuSaveProject.setText("Save Project");
		
		_mnuSaveProjectAs = new MenuItem(_menu_1, SWT.NONE);
		_mnuSaveProjectAs.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Save.png"));
		_mnuSaveProjectAs.setText("Save Project As ...");
		
		new MenuItem(_menu_1, SWT.SEPARATOR);
		
		_mnuConfig = new MenuItem(_menu_1, SWT.NONE);
		_mnuConfig.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Equipment.png"));
		_mnuConfig.setText("Configuration ...");
		
		new MenuItem(_menu_1, SWT.SEPARATOR);
		
		_mnuExit = new MenuItem(_menu_1, SWT.NONE);
		_mnuExit.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Exit.png"));
		_mnuExit.setText("Exit");
		
		// The top row holds the project remark label and text field; the text grows with the
		// window width.
		_composite = new Composite(_shell, SWT.NONE);
		_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		_composite.setLayout(new GridLayout(2, false));
		
		_label = new Label(_composite, SWT.NONE);
		_label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_label.setText("Project remark:");
		
		_txtProjectComment = new Text(_composite, SWT.BORDER);
		_txtProjectComment.setText("");
		_txtProjectComment.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		_composite_2 = new Composite(_shell, SWT.NONE);
		_composite_2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// TableColumnLayout sizes the columns from the column data set on each one below.
		TableColumnLayout tcl_composite_2 = new TableColumnLayout();
		_composite_2.setLayout(tcl_composite_2);
		
		// FULL_SELECTION lets a row be selected from any column, which drag start relies on to
		// find the selected source.
		_tblvMain = new TableViewer(_composite_2, SWT.BORDER | SWT.FULL_SELECTION);
		_tblMain = _tblvMain.getTable();
		_tblMain.setLinesVisible(true);
		_tblMain.setHeaderVisible(true);
		
		// The first column is a 1-pixel dummy at index 0, so the visible columns start at index 1
		// as the label provider expects.
		_tblvcDummy = new TableViewerColumn(_tblvMain, SWT.NONE);
		_tblcDummy = _tblvcDummy.getColumn();
		tcl_composite_2.setColumnData(_tblcDummy, new ColumnPixelData(1, false, true));
		
		// Columns are added in the order name, device, input, range, current value, processing,
		// giving indices 1 to 6.
		_tblvcName = new TableViewerColumn(_tblvMain, SWT.NONE);
		_tblcName = _tblvcName.getColumn();
		_tblcName.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Bubble.png"));
		tcl_composite_2.setColumnData(_tblcName, new ColumnWeightData(1, 20, true));
		_tblcName.setAlignment(SWT.CENTER);
		_tblcName.setText("Name");
		
		_tblvcDevice = new TableViewerColumn(_tblvMain, SWT.NONE);
		_tblcDevice = _tblvcDevice.getColumn();
		_tblcDevice.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Hard disk.png"));
		_tblcDevice.setAlignment(SWT.CENTER);
		tcl_composite_2.setColumnData(_tblcDevice, new ColumnWeightData(1, 20, true));
		_tblcDevice.setText("Device");
		
		_tblvcInput = new TableViewerColumn(_tblvMain, SWT.NONE);
		_tblcInput = _tblvcInput.getColumn();
		tcl_composite_2.setColumnData(_tblcInput, new ColumnPixelData(80, true, true));
		_tblcInput.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Next.png"));
		_tblcInput.setAlignment(SWT.CENTER);
		_tblcInput.setText("Input");
		
		_tblvcRange = new TableViewerColumn(_tblvMain, SWT.NONE);
		_tblcRange = _tblvcRange.getColumn();
		_tblcRange.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Up-down.png"));
		_tblcRange.setAlignment(SWT.CENTER);
		tcl_composite_2.setColumnData(_tblcRange, new ColumnPixelData(80, true, true));
		_tblcRange.setText("Range");
		
		_tblvcCurrentValue = new TableViewerColumn(_tblvMain, SWT.NONE);
		_tblcCurrentValue = _tblvcCurrentValue.getColumn();
		_tblcCurrentValue.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Eye.png"));
		_tblcCurrentValue.setAlignment(SWT.CENTER);
		tcl_composite_2.setColumnData(_tblcCurrentValue, new ColumnPixelData(150, true, true));
		_tblcCurrentValue.setText("Current Value");
		
		_tblvcProcessing = new TableViewerColumn(_tblvMain, SWT.NONE);
		_tblcProcessing = _tblvcProcessing.getColumn();
		_tblcProcessing.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Mobile-phone.png"));
		_tblcProcessing.setAlignment(SWT.CENTER);
		tcl_composite_2.setColumnData(_tblcProcessing, new ColumnWeightData(1, 20, true));
		_tblcProcessing.setText("Processing");
		
		_composite_1 = new Composite(_shell, SWT.NONE);
		_composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		_composite_1.setLayout(new GridLayout(2, false));
		
		Group grp = new Group(_composite_1, SWT.NONE);
		grp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grp.setLayout(new GridLayout(3, false));
		grp.setText("Data Acquisition");
		
		_btnStart = new Button(grp, SWT.NONE);
		GridData gd_btnStart = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnStart.widthHint = 100;
		_btnStart.setLayoutData(gd_btnStart);
		_btnStart.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Lightning.png"));
		_btnStart.setText("Start");
		
		_lblOutputPath = new Label(grp, SWT.NONE);
		_lblOutputPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_lblOutputPath.setText("C:\\Users\\bla\\Documents\\My Measures");
		
		_btnSelectPath = new Button(grp, SWT.NONE);
		_btnSelectPath.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_btnSelectPath.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Save.png"));
		
		_btnDuration = new Button(grp, SWT.NONE);
		_btnDuration.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Clock.png"));
		_btnDuration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_btnDuration.setText("Duration");
		
		_lblStats = new Label(grp, SWT.NONE);
		_lblStats.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_lblStats.setText("Stats");
		new Label(grp, SWT.NONE);
		
		_btnAutoExport = new Button(grp, SWT.CHECK);
		_btnAutoExport.setText("Auto Export");
		
		_btnOverwrite = new Button(grp, SWT.CHECK);
		_btnOverwrite.setText("Overwrite");
		new Label(grp, SWT.NONE);
		
		_prgRecording = new ProgressBar(grp, SWT.NONE);
		// Maximum 1000 matches the timer's scaling of the progress fraction.
		_prgRecording.setMaximum(1000);
		_prgRecording.setSelection(0);
		_prgRecording.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		
		_lblPercent = new Label(grp, SWT.CENTER);
		GridData gd_lblPercent = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblPercent.widthHint = 120;
		_lblPercent.setLayoutData(gd_lblPercent);
		_lblPercent.setText("0 %");
		
		Group grp2 = new Group(_composite_1, SWT.NONE);
		grp2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		grp2.setLayout(new GridLayout(3, true));
		grp2.setText("Export");
		
		// Export starts disabled and is enabled only once a capture exists and the plugin is
		// valid.
		_btnExport = new Button(grp2, SWT.NONE);
		GridData gd_btnExport = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnExport.widthHint = 100;
		_btnExport.setLayoutData(gd_btnExport);
		_btnExport.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Download.png"));
		_btnExport.setText("Export");
		_btnExport.setEnabled(false);
		
		// Read-only, so the export type can only be one of the plugins listed by PluginCentral.
		_cmbvExport = new ComboViewer(grp2, SWT.READ_ONLY);
		_cmbExport = _cmbvExport.getCombo();
		_cmbExport.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		_btnConfigExport = new Button(grp2, SWT.NONE);
		GridData gd_btnConfigExport = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnConfigExport.widthHint = 100;
		_btnConfigExport.setLayoutData(gd_btnConfigExport);
		_btnConfigExport.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Wrench.png"));
		_btnConfigExport.setText("Configure");
		
	}
}
