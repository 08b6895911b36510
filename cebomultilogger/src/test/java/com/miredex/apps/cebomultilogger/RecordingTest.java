/*
 * Records projects on the simulated LC into folders under target and reads the data back with
 * Reader. record maps the devices, starts a Recorder and polls it until it is done, fails or 20 s
 * pass; stop cancels it and unmaps the devices, in that order. The tests check file sizes, values,
 * counters and time stamps, the frame count for a duration, frames of an externally triggered
 * device, and the error text when the frame rate is too high.
 */
package com.miredex.apps.cebomultilogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miredex.apps.cebomultilogger.cebomsr.CeboMsrConfig;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDeviceClass;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.plugins.Sample;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** Recordings of the simulated CEBO LC: se0 = 1.5 V, se1 = 5 Hz sine of 2 V, dp0 = 0x5a, cnt0 = 100/s. */
public class RecordingTest {

	private static IDeviceClass devices;

	@BeforeClass
	public static void plugins() {
		PluginCentral.INSTANCE.initialize(null);
		devices = PluginCentral.INSTANCE.getDeviceClasses().get(0);
	}

	/**
	 * The stick sits at device index 0 with no sources; the LC is index 1, and each of its sources
	 * is named after its type.
	 */
	static Project project(String... sourceTypes) {
		Project p = new Project();
		p.addDevice(devices.createInstanceOf("CeboStick", "ST9999")); // not connected, no sources
		IDevice lc = devices.createInstanceOf("CeboLC", "LC0001");
		lc.setName("LC");
		p.addDevice(lc);
		for (String type : sourceTypes) {
			ISource s = lc.createSourceByType(type);
			s.setName(type);
			p.addSource(s);
		}
		return p;
	}

	/** Records as the main window does: until every device has delivered its frames, or an error. */
	static Recorder record(Project p, File folder) throws Exception {
		// Clears earlier runs so the files checked afterwards come from this recording only.
		FileUtils.deleteDirectory(folder);
		// Devices must be mapped before the Recorder is created.
		devices.mapInstances(p.getDevices());
		Recorder r = new Recorder(p, folder.getPath(), System.currentTimeMillis());
		// The 20 s limit stops a hung recording from blocking the test; callers check isDone and
		// hasError themselves.
		long limit = System.currentTimeMillis() + 20_000;
		while (!r.isDone() && !r.hasError() && System.currentTimeMillis() < limit)
			Thread.sleep(50);
		return r;
	}

	/** Stops the recording as the main window does. */
	static void stop(Recorder r, Project p) throws Exception {
		// The recording is cancelled before the devices are unmapped.
		r.cancel();
		devices.unmapInstances(p.getDevices());
	}

	@Test
	public void recordingStopsAfterTheDurationWithEverySample() throws Exception {
		Project p = project("AI-0", "AI-1", "DP-0", "CNT-0");
		// At the default 1000 Hz, 1500 ms gives 1500 frames.
		p.setDuration(1500);
		File folder = new File("target/recording");
		Recorder r = record(p, folder);
		assertFalse(String.valueOf(r.getError()), r.hasError());
		assertTrue(r.isDone());
		stop(r, p);

		assertTrue(new File(folder, "project.cmlpd").isFile());
		assertTrue(new File(folder, "record.cmli").isFile());
		// Each frame holds two analog values of 4 bytes, one port byte and an 8 byte counter: 1500
		// × 17 = 25,500 bytes.
		assertEquals(1500 * (4 + 4 + 1 + 8), new File(Global.INSTANCE.getDataFileName(folder.getPath(), 1, 0)).length());
		assertEquals(1500 * (4 + 4 + 1 + 8), r.getBytesRecorded());

		Reader reader = new Reader();
		reader.load(folder.getPath());
		// The stick had no sources, so its reader is at end of stream at once.
		assertTrue(reader.getReaderOf(0).isEOS());
		DeviceDataReader dr = reader.getReaderOf(1);
		int frames = 0;
		// Min and max start at 0, which the sine crosses, so they still reach -2 and 2.
		double min = 0, max = 0;
		long counter = -1, first = -1;
		for (; !dr.isEOS(); dr.next(), frames++) {
			List<Sample> v = dr.getCurrentValues();
			assertEquals(1.5f, v.get(0).getNumber().floatValue(), 0);
			min = Math.min(min, v.get(1).getNumber().doubleValue());
			max = Math.max(max, v.get(1).getNumber().doubleValue());
			assertEquals(0x5a, v.get(2).getNumber().byteValue());
			assertTrue(v.get(3).getNumber().longValue() >= counter);
			counter = v.get(3).getNumber().longValue();
			first = first < 0 ? counter : first;
			// Time stamps advance by 1,000,000 per frame at 1000 Hz.
			assertEquals(frames * 1_000_000L, dr.getCurrentTimeStamp());
		}
		reader.close();
		assertEquals(1500, frames);
		assertEquals(-2.0, min, 0.01);
		assertEquals(2.0, max, 0.01);
		// 1.5 s at 100 pulses/s gives 150 counts, with 3 counts of slack.
		assertEquals(150, counter - first, 3); // 100 pulses/s
	}

	@Test
	public void framesForADuration() {
		IDevice lc = devices.createInstanceOf("CeboLC", "*");
		// Default 1000 Hz: 1500 ms gives 1500 frames; at 250 Hz, 2000 ms gives 500, and 1 ms still
		// gives one frame.
		assertEquals(1500, lc.maxFramesFor(1500));
		lc.setConfig(new CeboMsrConfig(CeboMsrConfig.CM_FREQUENCY, 0, 250, false).asXml());
		assertEquals(500, lc.maxFramesFor(2000));
		assertEquals(1, lc.maxFramesFor(1));
	}

	/** Records 1 s of a master at 500 Hz whose output trigger paces the slave's frames; returns the slave's last time stamp. */
	private static long recordExternal(double slaveFrequency, int slaveFrames, File folder) throws Exception {
		Project p = new Project();
		IDevice master = devices.createInstanceOf("CeboLC", "LC0001"), slave = devices.createInstanceOf("CeboStick", "ST0002");
		master.setName("master");
		slave.setName("slave");
		// The master runs at a fixed 500 Hz with an alternating output trigger that the slave's
		// alternating input trigger follows.
		master.setConfig(new CeboMsrConfig(CeboMsrConfig.CM_FREQUENCY, CeboMsrConfig.TMO_ALTERNATING, 500, true).asXml());
		slave.setConfig(new CeboMsrConfig(CeboMsrConfig.CM_EXTERNAL, CeboMsrConfig.TMI_ALTERNATING, slaveFrequency, false).asXml());
		p.addDevice(master);
		p.addDevice(slave);
		p.addSource(master.createSourceByType("AI-0"));
		p.addSource(slave.createSourceByType("AI-1"));
		p.addSource(slave.createSourceByType("DP-0"));
		p.setDuration(1000);
		Recorder r = record(p, folder);
		assertFalse(String.valueOf(r.getError()), r.hasError());
		assertTrue(r.isDone());
		stop(r, p);

		Reader reader = new Reader();
		reader.load(folder.getPath());
		DeviceDataReader dr = reader.getReaderOf(1);
		int frames = 0;
		long last = -1;
		for (; !dr.isEOS(); dr.next(), frames++) {
			// Index 1 is the slave's DP-0, added after its AI-1.
			assertEquals(0x5a, dr.getCurrentValues().get(1).getNumber().byteValue());
			assertTrue(dr.getCurrentTimeStamp() >= last);
			last = dr.getCurrentTimeStamp();
		}
		reader.close();
		assertEquals(slaveFrames, frames);
		return last;
	}

	@Test
	public void externallyTimedDeviceRecordsOneFramePerMasterEdge() throws Exception {
		long last = recordExternal(500, 500, new File("target/external"));
		// The last slave stamp must lie between 500,000,000 and 2,000,000,000 time-stamp units.
		assertTrue(last > 500_000_000L && last < 2_000_000_000L);
		// a frequency below the host polling limit, left from the constant frequency mode, still takes the triggered frames
		recordExternal(5, 5, new File("target/external-slow"));
	}

	@Test
	public void recordingErrorIsReported() throws Exception {
		// Four analog inputs at 50,000 Hz leave 20 us per frame, less than the 40 us scan the
		// message names.
		Project p = project("AI-0", "AI-1", "AI-2", "AI-3");
		p.getDevices().get(1).setConfig(new CeboMsrConfig(CeboMsrConfig.CM_FREQUENCY, 0, 50_000, false).asXml());
		Recorder r = record(p, new File("target/failing"));
		assertTrue(r.hasError());
		assertEquals("Frame rate 50000 Hz too high for the input frame (scan takes 40 us).", r.getError().getMessage());
		// The recorder is stopped and the devices unmapped even after a failure.
		stop(r, p);
	}
}
