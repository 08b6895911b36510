/*
 * Checks how the library maps driver errors to Java exceptions, and tests enumeration, frame
 * layout and range selection against the simulated driver's CEBO LC and CEBO STICK. Before each
 * test, open() opens the first CEBO LC, and close() closes it afterwards. thrown() catches
 * whatever a call raises so that a test can compare its exact class with assertSame and its exact
 * message.
 */
package com.miredex.cebo.cebomsr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Rules and error paths of the library, against the simulated driver's default devices
 * (a CEBO LC and a CEBO STICK with their default signals).
 */
public class LibraryTest {

	private CeboDevice lc;

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Returns any Throwable the call raises, Errors included. fail() sits outside the try block,
	 * so its AssertionError is not caught and returned here. A call that throws nothing therefore
	 * fails the test.
	 */
	private static Throwable thrown(Call call) {
		try {
			call.run();
		} catch (Throwable t) {
			return t;
		}
		fail("no exception");
		return null;
	}

	@Before
	public void open() throws IOException {
		lc = (CeboDevice) Devices.enumerate(DeviceType.CEBO_LC).get(0);
		lc.open();
	}

	@After
	public void close() {
		lc.close();
	}

	@Test
	public void checkErrorMapsEachErrorClass() throws Exception {
		// LC0001 is already open through lc, so a second open of the same device must raise
		// exactly IOException, not a subclass.
		Throwable io = thrown(() -> ((CeboDevice) Devices.enumerate(DeviceType.CEBO_LC).get(0)).open());
		assertSame(IOException.class, io.getClass());
		assertEquals("Device LC0001 is already open.", io.getMessage());

		// Reading frames before any acquisition has been started is refused as a state error, not
		// as an I/O error.
		Throwable state = thrown(() -> lc.readFrames(1));
		assertSame(IllegalStateException.class, state.getClass());
		assertEquals("No acquisition running on LC0001.", state.getMessage());

		// The raw status of a parameter query with index 42 goes straight into checkError, and the
		// test expects an IndexOutOfBoundsException for that index.
		Throwable index = thrown(() -> SystemConnector.checkError(
				SystemConnector.CeboMsrGetDeviceParameter(lc.getHandle(), 42, new int[1])));
		assertSame(IndexOutOfBoundsException.class, index.getClass());

		// A one-input frame is set up first so that the call reaches the check of its value: 1e6
		// passed to startContinuous must be rejected as an illegal argument.
		lc.setupInputFrame((Channel) lc.getSingleEndedInputs().get(0));
		Throwable argument = thrown(() -> lc.startContinuous(1e6f, false));
		assertSame(IllegalArgumentException.class, argument.getClass());

		// A status with no specific mapping falls through to the generic internal-error message.
		Throwable unknown = thrown(() -> SystemConnector.checkError(0x01000001));
		assertTrue(unknown.getMessage().startsWith("(internal) Unhandled error"));
	}

	@Test
	public void closedDeviceIsRefused() throws IOException {
		// The port is fetched while the stick is open and read after close(). At that point the
		// device handle reads as -1, and the driver reports that handle in its message.
		CeboDevice stick = (CeboDevice) Devices.enumerate(DeviceType.CEBO_STICK).get(0);
		stick.open();
		DigitalPort port = (DigitalPort) stick.getDigitalPorts().get(0);
		stick.close();
		Throwable t = thrown(() -> port.readPort());
		assertSame(IllegalArgumentException.class, t.getClass());
		assertEquals("Invalid device handle -1.", t.getMessage());
	}

	@Test
	public void enumerationFiltersByType() throws IOException {
		List<CeboDevice> all = Devices.enumerate(DeviceType.ALL);
		assertEquals(2, all.size());
		assertSame(DeviceType.CEBO_LC, all.get(0).getType());
		assertSame(DeviceType.CEBO_STICK, all.get(1).getType());
		List<CeboDevice> sticks = Devices.enumerate(DeviceType.CEBO_STICK);
		assertEquals(1, sticks.size());
		assertEquals("sim://cebomsr/1", sticks.get(0).getDeviceName());
		assertEquals(2, Devices.enumerate(DeviceType.USB).size());
	}

	@Test
	public void framesPlaceEachInputAtItsOwnPosition() throws IOException {
		// The frame holds port 1, differential 6, single-ended 13 and counter 0. Inputs left out
		// of the frame read as 0 at their own index, as single-ended 0 and port 0 show below.
		lc.setupInputFrame((Channel) lc.getDigitalPorts().get(1), (Channel) lc.getDifferentialInputs().get(6),
				(Channel) lc.getSingleEndedInputs().get(13), (Channel) lc.getCounters().get(0));
		InputFrame single = lc.readFrame();
		assertEquals(1.4f, single.getSingleEnded(13), 1e-6);
		assertEquals(0f, single.getSingleEnded(0), 0);
		assertEquals(-0.7f, single.getDifferential(6), 1e-6);
		assertEquals(0x22, single.getDigitalPort(1));
		assertEquals(0, single.getDigitalPort(0));

		// In a timed run, each of the 50 frames read must carry the same values as the single read
		// above.
		lc.startAcquisition(1000f, 50, false);
		List<InputFrame> frames = lc.readFrames(50);
		lc.stopAcquisition();
		assertEquals(50, frames.size());
		for (InputFrame f : frames) {
			assertEquals(1.4f, f.getSingleEnded(13), 1e-6);
			assertEquals(-0.7f, f.getDifferential(6), 1e-6);
			assertEquals(0x22, f.getDigitalPort(1));
		}
	}

	@Test
	public void rangeSelectionLimitsTheReading() throws IOException {
		// With the third range selected, input 9 reads 0.1, which equals that range's maximum.
		// Going back to the first range gives 1.0 again.
		AnalogInput ain = (AnalogInput) lc.getSingleEndedInputs().get(9);
		Range small = (Range) ain.getRanges().get(2);
		ain.setRange(small);
		assertSame(small, ain.getRange());
		assertEquals(0.1f, ain.readValue(), 1e-6);
		assertEquals(0.1f, small.getMax(), 1e-6);
		ain.setRange((Range) ain.getRanges().get(0));
		assertEquals(1.0f, ain.readValue(), 1e-6);
	}
}
