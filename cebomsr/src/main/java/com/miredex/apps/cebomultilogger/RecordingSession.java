/*
 * Replays a saved recording folder. load reads the project file and the record header from that
 * folder, builds one RecordReader per device and attaches each source to its device's reader.
 * reset closes every reader stream. The getters expose the loaded project's lists and the header's
 * start time and duration.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.Recording;
import com.hobb1t.xml2.XElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class RecordingSession implements Recording {

	/**
	 * A Project of its own, separate from the main window's, filled from the recording folder.
	 */
	private final Project project = new Project();

	private long start;

	private long duration;

	private final List readers = new ArrayList();

	private final ArrayList sourceInfos = new ArrayList();

	public void load(String path) {
		project.load(FilenameUtils.concat(path, "project.cmlpd"));
		XElement record = XElement.load(FilenameUtils.concat(path, "record.cmli"));
		start = record.getAttribute("start", 0L);
		// A missing or zero duration becomes 1, so the reported duration is never below 1.
		duration = Math.max(1L, record.getAttribute("duration", 0L));

		// Reader ids follow device order, so getReader(i) returns the reader of the i-th device.
		int idx = 0;
		for (Device device : (List<Device>)project.getDevices()) {
			if (device.getFrequency() <= 0) {
				readers.add(new RecordReader(path, device, idx++));
			} else {
				readers.add(new RecordReader(path, device, idx++, device.getFrequency()));
			}
		}

		// Field ids count across all sources in source order, not per device; for example, sources
		// on devices A, B, A get fields 0, 1, 2.
		int fieldId = 0;
		for (Channel source : (List<Channel>)project.getSources()) {
			int idx2 = project.getDevices().indexOf(source.getDevice());
			RecordReader reader = (RecordReader)readers.get(idx2);
			reader.addField(source.getValueType(), fieldId++, source);

			sourceInfos.add(new Measurement(source.getValueType(),""));
		}

		// Each reader reads its first entry as the last step of load.
		for (RecordReader reader : (List<RecordReader>)readers) {
			reader.readNext();
		}
	}

	void reset() {
		for (RecordReader reader : (List<RecordReader>)readers) {
			reader.closeStream();
		}
	}

	@Override
	public RecordReader getReader(int id) {
		return (RecordReader)readers.get(id);
	}

	@Override
	public List getDevices() {
		return project.getDevices();
	}

	@Override
	public List getSources() {
		return project.getSources();
	}

	@Override
	public String getComment() {
		return project.getComment();
	}

	@Override
	public long getStartTime() {
		return start;
	}

	@Override
	public long getDuration() {
		return duration;
	}
}
