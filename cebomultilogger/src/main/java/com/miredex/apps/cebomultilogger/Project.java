/*
 * Holds one recording setup: an ordered list of devices, the sources chosen from them, and the
 * comment, output folder, duration, auto export, overwrite flag and export plugin. Every change
 * goes through setModified, which sets the dirty flag and notifies the registered modification
 * observers. The project also registers itself as an observer on each device and source it adds or
 * loads, so their own changes mark it modified too. saveTo writes the whole setup as one XML tree.
 * load rebuilds it through the plugin registry and resets to a blank project if any step fails.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.export.CsvExport;
import com.miredex.apps.cebomultilogger.plugins.IAnalogSource;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDeviceClass;
import com.miredex.apps.cebomultilogger.plugins.IExportPlugin;
import com.miredex.apps.cebomultilogger.plugins.IFormatting;
import com.miredex.apps.cebomultilogger.plugins.IObserver;
import com.miredex.apps.cebomultilogger.plugins.IProcessing;
import com.miredex.apps.cebomultilogger.plugins.IRange;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.hobb1t.xml2.XElement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Stores (+handles) the record configuration. This basically takes a list of
 * devices and their selected sources (which implies every other needed
 * parameter). Furthermore defines the duration (in ms) and auto export settings
 * + project comment.
 */
public class Project implements IObserver {

	/**
	 * Notified after any change to the settings, the dirty flag or the file name, including new,
	 * save and load.
	 */
	public interface IModificationObserver {
		void projectModified();
	}

	/**
	 * The order of this list defines the device ids: Recorder numbers devices by it and Reader
	 * finds a source's device reader by its index here.
	 */
	private final ArrayList<IDevice> _devices = new ArrayList<IDevice>();
	/**
	 * Sources from all devices in user order; each source knows its device through getDevice(),
	 * and Reader numbers sources by their position here.
	 */
	private final ArrayList<ISource> _sources = new ArrayList<ISource>();

	private String _projectComment;
	private String _outputPath;
	private long _duration;
	private boolean _autoExport;
	private boolean _overwrite;
	/**
	 * Never null after construction because clearProject installs a CsvExport; setExportPlugin
	 * reads its type name.
	 */
	private IExportPlugin _exportPlugin;

	private final ArrayList<IModificationObserver> _observers = new ArrayList<>();
	/**
	 * Cleared only by clearProject, save and a successful load.
	 */
	private boolean _modified = false;
	/**
	 * Null marks an unnamed project, which save cannot write.
	 */
	private String _fileName = null;

	private void updateObservers() {
		for (IModificationObserver observer : _observers)
			observer.projectModified();
	}

	/**
	 * Logs the reason to standard output before marking the project dirty and notifying observers.
	 */
	private void setModified(String reason) {
		System.out.println("MOD: " + reason);
		_modified = true;
		updateObservers();
	}

	/**
	 * Resets every field to the defaults of a new project without notifying observers; load builds
	 * a fresh Project to read these defaults back.
	 */
	private void clearProject() {
		_fileName = null;
		_modified = false;
		_devices.clear();
		_sources.clear();
		_projectComment = "";
		_outputPath = "";
		// 5 * 60 * 1000 = 300000 ms, so a new project records for five minutes.
		_duration = 5 * 60 * 1000;
		_autoExport = false;
		_overwrite = true;
		_exportPlugin = new CsvExport();
	}

	public Project() {
		clearProject();
	}

	/**
	 * Observers are kept for the life of the project; a duplicate registration is notified once
	 * per registration.
	 */
	public void addModificationObserver(IModificationObserver observer) {
		_observers.add(observer);
	}

	/**
	 * @return Returns true if the project has a filename assigned to and false
	 *         if its a temp unnamed project.
	 */
	public boolean hasFileName() {
		return null != _fileName;
	}

	/**
	 * @return Returns the file name for this project to store and save it.
	 */
	public String getFileName() {
		return _fileName;
	}

	/**
	 * @return Returns true if the project has been modified since last load or
	 *         save operation.
	 */
	public boolean isModified() {
		return _modified;
	}

	public String getProjectComment() {
		return _projectComment;
	}

	public void setProjectComment(String projectComment) {
		// An unchanged value returns early, so the project is not marked modified.
		if (_projectComment.equals(projectComment))
			return;
		_projectComment = projectComment;
		setModified("Comment changed");
		updateObservers();
	}

	public String getOutputPath() {
		return _outputPath;
	}

	public void setOutputPath(String outputPath) {
		if (_outputPath.equals(outputPath))
			return;
		_outputPath = outputPath;
		setModified("Output path changed");
		updateObservers();
	}

	public long getDuration() {
		return _duration;
	}

	public void setDuration(long duration) {
		if (_duration == duration)
			return;
		_duration = duration;
		setModified("Duration changed");
		updateObservers();
	}

	public boolean isAutoExport() {
		return _autoExport;
	}

	public void setAutoExport(boolean autoExport) {
		if (_autoExport == autoExport)
			return;
		_autoExport = autoExport;
		setModified("AutoExport toggled.");
		updateObservers();
	}

	public boolean isOverwrite() {
		return _overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		if (_overwrite == overwrite)
			return;
		_overwrite = overwrite;
		setModified("Overwrite toggled.");
		updateObservers();
	}

	public IExportPlugin getExportPlugin() {
		return _exportPlugin;
	}

	public void setExportPlugin(IExportPlugin plugin) {
		// Plugins are compared by type name, so another instance of the current type is ignored
		// and the current plugin and its config stay.
		if (_exportPlugin.getTypeName().equals(plugin.getTypeName()))
			return;
		_exportPlugin = plugin;
		setModified("Export plugin changed.");
		updateObservers();
	}

	/**
	 * With overwrite on, every capture goes to the same subfolder "_" under the output path, for
	 * example "/data" becomes the absolute path of "/data/_"; otherwise the subfolder is named
	 * from the capture start time, so each run gets its own folder.
	 */
	public String getActiveOutputPath(long captureStartTime) {
		if (isOverwrite())
			return new File(FilenameUtils.concat(getOutputPath(), "_")).getAbsolutePath();
		else
			return new File(FilenameUtils.concat(getOutputPath(), NumberSupport.EXPORT.convertSystemMillisToDateString(captureStartTime))).getAbsolutePath();
	}

	public void newProject() {
		clearProject();
		updateObservers();
	}

	/**
	 * The new name is kept even if the write below throws.
	 */
	public void saveAs(String fileName) throws IOException {
		_fileName = fileName;
		updateObservers();
		save();
	}

	/**
	 * Writes the setup without touching the file name or dirty flag, so Recorder can store a copy
	 * next to the captured data. Devices are written before sources, and load reads them in that
	 * order.
	 */
	public void saveTo(String fileName) throws IOException {
		XElement p = new XElement("project");
		p.setAttribute("comment", _projectComment);
		p.setAttribute("outputpath", _outputPath);
		p.setAttribute("autoexport", _autoExport);
		p.setAttribute("overwrite", _overwrite);
		p.setAttribute("duration", _duration);
		for (IDevice de : _devices) {
			XElement d = new XElement("device");
			d.setAttribute("type", de.getTypeName());
			d.setAttribute("serial", de.getSerialNumber());
			d.setAttribute("name", de.getName());
			// Device config is stored as child elements of the device node; a null config writes
			// none.
			List<XElement> dc = de.getConfig();
			if (dc != null)
				for (XElement x : dc)
					d.add(x);
			p.add(d);
		}
		for (ISource so : _sources) {
			XElement s = new XElement("source");
			// Sources point to their device by name; load maps each one to the first device with
			// that name, so two devices with the same name send all their sources to the first.
			s.setAttribute("device", so.getDevice().getName());
			s.setAttribute("type", so.getTypeName());
			s.setAttribute("name", so.getName());
			if (so instanceof IAnalogSource) {
				// Only analog sources have a range, and only its id is stored.
				s.setAttribute("range", ((IAnalogSource) so).getRange().getId());
			}

			XElement f = new XElement("formatting");
			f.setAttribute("type", so.getFormatting().getTypeName());
			s.add(f);

			XElement pr = new XElement("processing");
			pr.setAttribute("type", so.getProcessing().getTypeName());
			List<XElement> prc = so.getProcessing().getConfig();
			if (prc != null)
				for (XElement x : prc)
					pr.add(x);
			s.add(pr);
			p.add(s);
		}
		XElement s = new XElement("export");
		s.setAttribute("type", _exportPlugin.getTypeName());
		List<XElement> eps = _exportPlugin.getConfig();
		if (eps != null)
			for (XElement x : eps)
				s.add(x);
		p.add(s);
		p.save(fileName);
	}

	/**
	 * Needs a file name set; the dirty flag is cleared only after the write succeeds.
	 */
	public void save() throws IOException {
		saveTo(_fileName);
		_modified = false;
		updateObservers();
	}

	/**
	 * The new file name is set and announced before parsing starts, so observers see the name even
	 * while loading.
	 */
	public void load(String fileName) throws IOException {
		clearProject();
		_fileName = fileName;
		updateObservers();
		try {
			// A fresh Project supplies the fallback values, so a missing attribute gets the same
			// value a new project has.
			Project defaults = new Project();
			XElement p = XElement.load(fileName);
			_projectComment = p.getAttribute("comment", defaults.getProjectComment());
			_outputPath = p.getAttribute("outputpath", defaults.getOutputPath());
			_autoExport = p.getAttribute("autoexport", defaults.isAutoExport());
			_overwrite = p.getAttribute("overwrite", defaults.isOverwrite());
			_duration = p.getAttribute("duration", defaults.getDuration());
			for (XElement d : p.getElements("device")) {
				String type = d.getAttribute("type", "undefined");
				String serial = d.getAttribute("serial", "*");
				IDevice dev = null;
				// The first device class that returns a non-null device for this type and serial
				// wins.
				for (IDeviceClass dc : PluginCentral.INSTANCE.getDeviceClasses()) {
					dev = dc.createInstanceOf(type, serial);
					if (dev != null)
						break;
				}
				if (dev == null)
					throw new IOException("Can't find plugin to handle device type: " + type);
				dev.setName(d.getAttribute("name", "undefined"));
				// Every child element of the device node is handed over as its config.
				dev.setConfig(Arrays.asList(d.getElements()));
				dev.addModificationObserver(this);
				_devices.add(dev);
			}
			for (XElement s : p.getElements("source")) {
				String d = s.getAttribute("device", "undefined");
				IDevice dev = null;
				// Devices are already loaded at this point, so a source can only name a device
				// listed earlier in the file.
				for (IDevice de : _devices) {
					if (de.getName().equals(d)) {
						dev = de;
						break;
					}
				}
				if (dev == null)
					throw new IOException("Source can't be mapped to device.");
				ISource src = dev.createSourceByType(s.getAttribute("type", "undefined"));
				if (src == null)
					throw new IOException("Source type can't be created by device.");
				src.setName(s.getAttribute("name", "undefined"));

				if (src instanceof IAnalogSource) {
					// A missing range is read as -1, and load fails unless getRangeById maps it to
					// a range.
					int rid = s.getAttribute("range", -1);
					IAnalogSource asrc = (IAnalogSource) src;
					IRange rng = asrc.getRangeById(rid);
					if (rng == null)
						throw new IOException("Range can't be mapped.");
					asrc.setRange(rng);
				}

				XElement f = s.getFirstElement("formatting");
				if (f == null)
					throw new IOException("Formatting information missed.");
				String ft = f.getAttribute("type", "undefined");
				IFormatting fom = null;
				// The formatting object from the registry is shared as it is, while processing and
				// export below get a new instance each through createInstance.
				for (IFormatting fo : PluginCentral.INSTANCE.getFormattingClasses())
					if (fo.getTypeName().equals(ft)) {
						fom = fo;
						break;
					}

				if (fom == null)
					throw new IOException("Formatting can't be mapped.");
				src.setFormatting(fom);

				XElement pr = s.getFirstElement("processing");
				if (pr == null)
					throw new IOException("Processing information missed.");
				String pt = pr.getAttribute("type", "undefined");
				IProcessing prc = null;
				for (IProcessing pro : PluginCentral.INSTANCE.getProcessingClasses())
					if (pro.getTypeName().equals(pt)) {
						prc = pro.createInstance();
						break;
					}
				if (prc == null)
					throw new IOException("Processing can't be mapped.");
				// Every child of the processing node becomes its config.
				prc.setConfig(Arrays.asList(pr.getElements()));
				src.setProcessing(prc);

				src.addModificationObserver(this);
				_sources.add(src);
			}
			// The export element is optional; without it the CsvExport from clearProject stays.
			XElement e = p.getFirstElement("export");
			if (e != null) {
				String type = e.getAttribute("type", defaults.getExportPlugin().getTypeName());
				IExportPlugin epl = null;
				for (IExportPlugin ep : PluginCentral.INSTANCE.getExportPlugins())
					if (ep.getTypeName().equals(type)) {
						epl = ep.createInstance();
						break;
					}
				if (epl == null)
					throw new IOException("Unknown export plugin.");
				epl.setConfig(Arrays.asList(e.getElements()));
				_exportPlugin = epl;
			}
		} catch (IOException ex) {
			newProject();
			throw ex;
		}
		// Fields here were set directly and observers were attached only after each device and
		// source was set up, so the project would still read as clean; the flag is cleared here
		// anyway.
		_modified = false;
		updateObservers();
	}

	@Override
	public void modified(String reason) {
		setModified(reason);
	}

	public List<IDevice> getDevices() {
		// Read-only view of the live list; it shows later changes.
		return Collections.unmodifiableList(_devices);
	}

	public void addDevice(IDevice device) {
		_devices.add(device);
		device.addModificationObserver(this);
		setModified("Device added");
	}

	/**
	 * Also drops every source of the removed device, matched by identity, keeping the other
	 * sources in their order.
	 */
	public void removeDevice(IDevice device) {
		_devices.remove(device);
		ArrayList<ISource> safe = new ArrayList<>();
		for (ISource s : _sources) {
			if (s.getDevice() != device) {
				safe.add(s);
			}
		}
		_sources.clear();
		_sources.addAll(safe);
		setModified("Device removed");
	}

	public List<ISource> getSources() {
		return Collections.unmodifiableList(_sources);
	}

	public void addSource(ISource source) {
		_sources.add(source);
		source.addModificationObserver(this);
		setModified("Source added");
	}

	public void removeSource(ISource source) {
		_sources.remove(source);
		setModified("Source removed");
	}

	public void exchangeSource(ISource exchange, ISource s) {
		// The new source takes the old one's position; if the old one is not in the list, indexOf
		// gives -1 and set throws IndexOutOfBoundsException.
		_sources.set(_sources.indexOf(exchange), s);
		s.addModificationObserver(this);
		setModified("Source exchanged");
	}

	/**
	 * The index of target is looked up after the removal. Example: [A, B, C], srcPos 0, target C,
	 * after true: removing A leaves [B, C], indexOf(C) is 1, inserting at 2 gives [B, C, A].
	 */
	public void moveSource(int srcPos, ISource target, boolean after) {
		ISource s = _sources.get(srcPos);
		_sources.remove(srcPos);
		_sources.add(_sources.indexOf(target) + (after ? 1 : 0), s);
		setModified("Source repositioned");
	}

	/**
	 * A source counts as in use when a listed source has the same device instance and the same
	 * type name; names are not compared.
	 */
	public boolean isSourceInUse(ISource source) {
		for (ISource s : _sources) {
			if (s.getDevice() == source.getDevice() && s.getTypeName().equals(source.getTypeName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a new list in project order; changing it does not change the project.
	 */
	public List<ISource> getSourcesOfDevice(IDevice device) {
		ArrayList<ISource> r = new ArrayList<>();
		for (ISource s : _sources)
			if (s.getDevice() == device)
				r.add(s);
		return r;
	}
}
