/*
 * Holds an editable logger project: devices, the ordered source channels bound to them, output,
 * duration and export settings, and a modified flag. Every setter and list mutation goes through
 * flagModified, which sets the flag and calls each ProjectListener. Devices and sources added here
 * also get this project as their ChangeListener, so their own changes arrive through onChange.
 * writeTo turns the state into an XML tree, and load rebuilds it by resolving device, formatting,
 * processing and export entries against the PluginRegistry. save clears the modified flag only
 * after writeTo returns, and load clears it as its last step.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.export.CsvExporter;
import com.miredex.apps.cebomultilogger.model.ChangeListener;
import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.ChannelInfo;
import com.miredex.apps.cebomultilogger.model.DataSource;
import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.DisplayFormat;
import com.miredex.apps.cebomultilogger.model.Exporter;
import com.miredex.apps.cebomultilogger.model.Processing;
import com.miredex.apps.cebomultilogger.model.DevicePlugin;
import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.hobb1t.xml2.XElement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;

public class Project implements ChangeListener {

	/**
	 * Devices in insertion order. RecordingSession indexes its readers by this order, so
	 * reordering it changes reader ids.
	 */
	private final ArrayList devices = new ArrayList();
	/**
	 * Source channels in display order. Each refers to a device in devices, matched by identity in
	 * removeDevice, hasSource and getSourcesOf.
	 */
	private final ArrayList sources = new ArrayList();
	private String comment;
	private String outputPath;
	private long duration;
	private boolean autoExport;
	private boolean overwrite;
	private Exporter exportPlugin;
	/**
	 * ProjectListener instances, called in the order they were added; setDefaults leaves them in
	 * place, so they survive clear and load.
	 */
	private final ArrayList listeners = new ArrayList();
	private boolean modified = false;
	/**
	 * Target of save(). It is null after setDefaults until saveAs or load sets it.
	 */
	private String filePath = null;

	/**
	 * Passes no detail about the change, so listeners re-read whatever state they need.
	 */
	private void notifyListeners() {
		for (ProjectListener l : (ArrayList<ProjectListener>) listeners) {
			l.onChanged();
		}
	}

	/**
	 * Single path for every change: prints the reason to standard output, sets modified and
	 * notifies listeners.
	 */
	private void flagModified(String what) {
		System.out.println("MOD: "+what);
		modified = true;
		notifyListeners();
	}

	/**
	 * Resets every field except listeners. It also forgets the file path and clears the modified
	 * flag.
	 */
	private void setDefaults() {
		filePath = null;
		modified = false;
		devices.clear();
		sources.clear();
		comment = "";
		outputPath = "";
		duration = 5 * 60 * 1000; // 5 minutes
		autoExport = false;
		overwrite = true;
		exportPlugin = new CsvExporter();
	}

	public Project() {
		setDefaults();
	}

	public void addListener(ProjectListener l) {
		listeners.add(l);
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isModified() {
		return modified;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String _comment) {
		// Unchanged values return early, so re-applying the same text does not mark the project
		// modified.
		if (comment.equals(_comment)) return;
		comment = _comment;
		flagModified("Comment changed");
		notifyListeners();
	}

	public String getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(String _outputPath) {
		if (outputPath.equals(_outputPath)) return;
		outputPath = _outputPath;
		flagModified("Output path changed");
		notifyListeners();
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long _duration) {
		if (duration == _duration) return;
		duration = _duration;
		flagModified("Duration changed");
		notifyListeners();
	}

	public boolean isAutoExport() {
		return autoExport;
	}

	public void setAutoExport(boolean _autoExport) {
		if (autoExport == _autoExport) return;
		autoExport = _autoExport;
		flagModified("AutoExport toggled.");
		notifyListeners();
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean _overwrite) {
		if (overwrite == _overwrite) return;
		overwrite = _overwrite;
		flagModified("Overwrite toggled.");
		notifyListeners();
	}

	public Exporter getExportPlugin() {
		return exportPlugin;
	}

	public void setExportPlugin(Exporter exportPlugin) {
		// Exporters are compared by name only, so picking another instance of the same plugin
		// keeps the current one and its options.
		if (this.exportPlugin.getName().equals(exportPlugin.getName())) return;
		this.exportPlugin = exportPlugin;
		flagModified("Export plugin changed.");
		notifyListeners();
	}

	/**
	 * With overwrite on, every run writes to the fixed name "_" under the output path. Otherwise
	 * the name is the given time formatted by NumberFormatter.EXPORT, so each run gets its own
	 * file. A relative output path is made absolute against the working directory.
	 */
	public String getOutputFile(long time) {
		if (isOverwrite()) {
			return new File(FilenameUtils.concat(getOutputPath(), "_")).getAbsolutePath();
		} else {
			return new File(FilenameUtils.concat(getOutputPath(), NumberFormatter.EXPORT.formatDateTime(time))).getAbsolutePath();
		}
	}

	/**
	 * Unlike the setters, this does not flag the project as modified: the defaults count as an
	 * unmodified, unsaved project.
	 */
	public void clear() {
		setDefaults();
		notifyListeners();
	}
	
	/**
	 * Listeners see the new path before the write; save() then notifies them again after clearing
	 * modified.
	 */
	public void saveAs(String path) {
		this.filePath = path;
		notifyListeners();
		save();
	}

	/**
	 * Builds a project element holding the scalar settings as attributes. Under it go one device
	 * element per device with its config children, one source element per source with nested
	 * formatting and processing elements, and a final export element. Sources refer to their
	 * device by name, which load maps back.
	 */
	public void writeTo(String path) {
		XElement root = new XElement("project");
		root.setAttribute("comment", comment);
		root.setAttribute("outputpath", outputPath);
		root.setAttribute("autoexport", autoExport);
		root.setAttribute("overwrite", overwrite);
		root.setAttribute("duration", duration);

		for (Device device : (ArrayList<Device>) devices) {
			XElement node = new XElement("device");
			node.setAttribute("type", device.getDisplayName());
			node.setAttribute("serial", device.getSerial());
			node.setAttribute("name", device.getName());

			List children = device.getConfig();
			if (device != null) {
				for (XElement child : (List<XElement>) children) {
					node.add(child);
				}
			}
			root.add(node);
		}

		for (Channel source : (ArrayList<Channel>) sources) {
			XElement node = new XElement("source");
			node.setAttribute("device", source.getDevice().getName());
			node.setAttribute("type", source.getKey());
			node.setAttribute("name", source.getName());
			// Only DataSource channels carry a range, and load reads it back only for them.
			if (source instanceof DataSource) {
				node.setAttribute("range", ((DataSource)source).getRange().getId());
			}

			XElement formatting = new XElement("formatting");
			formatting.setAttribute("type", source.getFormat().getId());
			node.add(formatting);

			XElement processing = new XElement("processing");
			processing.setAttribute("type", source.getProcessing().getName());
			// Null options are allowed and simply give an empty processing element; the export
			// options below are handled the same way.
			final List options = source.getProcessing().getOptions();
			if (options != null) {
				for (XElement child : (List<XElement>) options) {
					processing.add(child);
				}
			}
			node.add(processing);
			root.add(node);
		}

		XElement node = new XElement("export");
		node.setAttribute("type", exportPlugin.getName());

		final List options = exportPlugin.getOptions();
		if (options != null) {
			for (XElement child : (List<XElement>) options) {
				node.add(child);
			}
		}
		root.add(node);
		root.save(path);
	}

	/**
	 * Writes to filePath, so saveAs or load must have set it first.
	 */
	public void save() {
		writeTo(filePath);
		modified = false;
		notifyListeners();
	}

	/**
	 * SneakyThrows lets the IOException rethrown below leave this method without a throws clause.
	 */
	@SneakyThrows
	public void load(String path) {
		// Resets first, so a load never mixes with the previous project's devices or sources.
		setDefaults();
		filePath = path;
		notifyListeners();

		try {
			// A fresh Project supplies the fallback for each missing root attribute; for example,
			// no duration attribute gives the default duration.
			final Project defaults = new Project();
			final XElement root = XElement.load(path);
			comment = root.getAttribute("comment", defaults.getComment());
			outputPath = root.getAttribute("outputpath", defaults.getOutputPath());
			autoExport = root.getAttribute("autoexport", defaults.isAutoExport());
			overwrite = root.getAttribute("overwrite", defaults.isOverwrite());
			duration = root.getAttribute("duration", defaults.getDuration());

			for (XElement deviceNode: root.getElements("device")) {
				String type = deviceNode.getAttribute("type", "undefined");
				String serial = deviceNode.getAttribute("serial", "*");

				// Each registered DevicePlugin is asked in registry order, and the first that
				// returns a non-null device for this type and serial wins.
				Device device = null;
				List plugins = PluginRegistry.INSTANCE.getDevicePlugins();
				for (DevicePlugin store : (List<DevicePlugin>)plugins) {
					device = store.createDevice(type, serial);
					if (device != null) break;
				}

				if (device == null) {
					throw new IOException("Can't find plugin to handle device type: "+type);
				}

				// The device gets its saved name and every child element as its config, and from
				// then on reports its changes to this project.
				device.setName(deviceNode.getAttribute("name", "undefined"));
				device.setConfig(Arrays.asList(deviceNode.getElements()));
				device.addListener(this);
				devices.add(device);
			}

			for (XElement sourceNode : root.getElements("source")) {
				String deviceId = sourceNode.getAttribute("device", "undefined");
				Device device = null;
				// Sources name their device. If several devices share a name, the first in list
				// order is used.
				for (Device d : (ArrayList<Device>) devices) {
					if (d.getName().equals(deviceId)) {
						device = d;
						break;
					}
				}

				if (device == null) {
					throw new IOException("Source can't be mapped to device.");
				}

				String type = sourceNode.getAttribute("type", "undefined");
				Channel source = device.findChannel(type);
				if (source == null) {
					throw new IOException("Source type can't be created by device.");
				}
				source.setName(sourceNode.getAttribute("name", "undefined"));

				if (source instanceof DataSource) {
					// A missing range attribute becomes -1. If findRange cannot resolve that value
					// either, the whole load fails.
					int range = sourceNode.getAttribute("range", -1);
					DataSource ds = (DataSource)source;
					ChannelInfo chInfo = ds.findRange(range);
					if (chInfo == null) {
						throw new IOException("Range can't be mapped.");
					}
					ds.setRange(chInfo);
				}

				// Formatting and processing children are both required; a source lacking either
				// one aborts the load.
				XElement child = sourceNode.getFirstElement("formatting");
				if (child == null) {
					throw new IOException("Formatting information missed.");
				}
				String id = child.getAttribute("type", "undefined");
				DisplayFormat format = null;
				for (DisplayFormat f : (List<DisplayFormat>)PluginRegistry.INSTANCE.getFormatters()) {
					if (f.getId().equals(id)) {
						format = f;
						break;
					}
				}
				if (format == null) {
					throw new IOException("Formatting can't be mapped.");
				}
				source.setFormat(format);

				child = sourceNode.getFirstElement("processing");
				if (child == null) {
					throw new IOException("Processing information missed.");
				}
				id = child.getAttribute("type", "undefined");
				Processing processing = null;
				// The registry entry acts as a prototype: createInstance supplies the Processing
				// that receives this source's saved options.
				for (Processing f : (List<Processing>)PluginRegistry.INSTANCE.getProcessings()) {
					if (f.getName().equals(id)) {
						processing = f.createInstance();
						break;
					}
				}
				if (processing == null) {
					throw new IOException("Processing can't be mapped.");
				}
				processing.setOptions(Arrays.asList(child.getElements()));
				source.setProcessing(processing);

				source.addListener(this);
				sources.add(source);
			}

			// The export element is optional; without it the default exporter from setDefaults
			// stays in place.
			XElement exportNode = root.getFirstElement("export");
			if (exportNode != null) {
				final String name = exportNode.getAttribute("type", defaults.getExportPlugin().getName());
				Exporter export = null;
				for (Exporter e : (List<Exporter>)PluginRegistry.INSTANCE.getExportPlugins()) {
					if (e.getName().equals(name)) {
						export = e.createInstance();
						break;
					}
				}
				if (export == null) {
					throw new IOException("Unknown export plugin.");
				}
				final List options = Arrays.asList(exportNode.getElements());
				export.setOptions(options);
				exportPlugin = export;
			}
		} catch (IOException e) {
			clear();
			throw e;
		}

		// Cleared last, so load ends with an unmodified project whatever change notifications
		// fired while it was being built.
		modified = false;
		notifyListeners();
	}

	/**
	 * Changes reported by registered devices and sources take the same modified path as the
	 * setters.
	 */
	@Override
	public void onChange(String reason) {
		flagModified(reason);
	}

	/**
	 * A read-only view of the live list: later additions show through, but callers cannot mutate
	 * it.
	 */
	public List getDevices() {
		return Collections.unmodifiableList(devices);
	}

	public void addDevice(Device device) {
		devices.add(device);
		device.addListener(this);
		flagModified("Device added");
	}

	/**
	 * Also drops every source bound to this exact device instance and keeps the others in order;
	 * for example, [A1, B1, A2] with device A removed leaves [B1].
	 */
	public void removeDevice(Device device) {
		devices.remove(device);

		ArrayList buffer = new ArrayList();
		for (Channel source : (ArrayList<Channel>)sources) {
			if (source.getDevice() != device) {
				buffer.add(source);
			}
		}

		sources.clear();
		sources.addAll(buffer);
		flagModified("Device removed");
	}

	public List getSources() {
		return Collections.unmodifiableList(sources);
	}

	public void addSource(Channel source) {
		sources.add(source);
		source.addListener(this);
		flagModified("Source added");
	}

	public void removeSource(Channel source) {
		sources.remove(source);
		flagModified("Source removed");
	}

	/**
	 * previous must be in sources, since indexOf returns -1 otherwise and set then throws
	 * IndexOutOfBoundsException. The replacement takes previous's position.
	 */
	public void replaceSource(Channel previous, Channel replacement) {
		sources.set(sources.indexOf(previous), replacement);
		replacement.addListener(this);
		flagModified("Source exchanged");
	}

	/**
	 * id is the moved source's current index, and the target is found after that removal. Example:
	 * [A, B, C, D] with moveSource(0, C, true) takes A, leaves [B, C, D], finds C at 1 and inserts
	 * at 2, giving [B, C, A, D].
	 */
	public void moveSource(int id, Channel source, boolean after) {
		final Channel s = (Channel) sources.get(id);
		sources.remove(id);
		sources.add(sources.indexOf(source) + (after ? 1 : 0), s);
		flagModified("Source repositioned");
	}

	/**
	 * Matches on the same device instance and an equal channel key, not on the channel object, so
	 * a fresh channel for an input already in use is detected.
	 */
	public boolean hasSource(Channel source) { // same device and type
		for (Channel s : (ArrayList<Channel>)sources) {
			if (s.getDevice() == source.getDevice() && s.getKey().equals(source.getKey())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a new list, so callers may change it without affecting the project.
	 */
	public List getSourcesOf(Device device) {
		ArrayList result = new ArrayList();
		for (Channel source : (ArrayList<Channel>)sources) {
			if (source.getDevice() == device) {
				result.add(source);
			}
		}
		return result;
	}
}
