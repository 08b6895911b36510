/*
 * Writes four frames, each holding one sample of every stored numeric type, through WriteCache,
 * then reads them back with DeviceDataReader. The test checks that timestamps, types and values
 * survive the round trip. The reporter fails the test on any write error and adds up the bytes
 * written.
 */
package com.miredex.apps.cebomultilogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miredex.apps.cebomultilogger.formatting.DecFormat;
import com.miredex.apps.cebomultilogger.plugins.AbstractSource;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.Sample;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class DataFileTest {

	/**
	 * The values are chosen to exceed each smaller type: 300 does not fit a byte, 70_000 does not
	 * fit a short and 1L << 40 does not fit an int.
	 */
	private static final List<Sample> SET = Arrays.asList(new Sample((byte) -5, ""), new Sample((short) 300, ""),
			new Sample(70_000, ""), new Sample(1L << 40, ""), new Sample(1.25f, ""), new Sample(Math.PI, ""));

	private static String values(List<Sample> samples) {
		List<String> r = new ArrayList<>();
		for (Sample s : samples)
			r.add(s.getType() + "=" + s.getNumber());
		return r.toString();
	}

	@Test
	public void dataFilesReadBackWhatWasWrittenForEveryType() throws Exception {
		File folder = new File("target/datafiles");
		FileUtils.deleteDirectory(folder);
		folder.mkdirs();
		final long[] bytes = new long[1];
		ICaptureReporter reporter = new ICaptureReporter() {
			@Override
			public void setError(Throwable t) {
				throw new AssertionError(t);
			}

			@Override
			public void addRecordAmount(long amount) {
				bytes[0] += amount;
			}
		};
		// every frame in its own collector and file chunk; three frames for the duration
		WriteCache cache = new WriteCache(reporter, "test", folder.getPath(), 0, 1000, 1, 10, 3);
		// The fourth frame falls beyond the three-frame duration, so only three frames are stored,
		// as the read-back shows.
		for (int frame = 0; frame < 4; frame++)
			cache.writeSet(frame, frame * 1000L, SET);
		assertTrue(cache.isDone());
		cache.terminate();
		// Each frame adds 8 plus 1+2+4+8+4+8 = 27 bytes for the byte, short, int, long, float and
		// double, which makes 35 per frame and 3 * 35 = 105 in all.
		assertEquals(3 * (8 + 1 + 2 + 4 + 8 + 4 + 8), bytes[0]);
		// Chunks are numbered from 0, so with one frame per chunk the third frame ends up in chunk
		// 2.
		assertTrue(new File(Global.INSTANCE.getDataFileName(folder.getPath(), 0, 2)).isFile());

		// One source is registered per sample type, in SET's order, so the values read back line
		// up with SET.
		DeviceDataReader reader = new DeviceDataReader(folder.getPath(), null, 0);
		for (final Sample s : SET)
			reader.appendType(s.getType(), 0, new AbstractSource(new DecFormat()) {
				public String getTypeName() { return s.getType().name(); }
				public Sample.Type getSampleType() { return s.getType(); }
				public String getUnit() { return ""; }
				public IDevice getDevice() { return null; }
			});
		reader.open();
		List<String> read = new ArrayList<>();
		for (; !reader.isEOS(); reader.next())
			read.add(reader.getCurrentTimeStamp() + " " + values(reader.getCurrentValues()));
		reader.close();
		String set = values(SET);
		assertEquals(Arrays.asList("0 " + set, "1000 " + set, "2000 " + set), read);
	}
}
