/*
 * Starts each example's main in a child JVM that reuses this JVM's executable, class path and JNA
 * library path. The simulated driver in the child is set up through environment variables, and
 * tracing is turned on so that driver calls such as WriteDigitalPort show up in the output. run()
 * returns the combined stdout and stderr once the child has exited with status 0 within 60
 * seconds. count() tallies whole lines that match a pattern, so a test can require an exact or a
 * minimum number of printed frames.
 */
package com.miredex.cebo.cebomsr.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miredex.cebo.cebomsr.test.Example;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Runs each example program through its own main, in a JVM of its own so that the simulated
 * driver reads the devices and signals given here, and checks what it printed or traced.
 */
public class ExamplesTest {

	private static String run(Class<?> main, String devices, String signals) throws Exception {
		// If the current process does not report its command, "java" from the PATH is used
		// instead.
		ProcessBuilder pb = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
				"-cp", System.getProperty("java.class.path"),
				"-Djna.library.path=" + System.getProperty("jna.library.path"), main.getName());
		// The devices are listed comma-separated in enumeration order. A signal prefixed with "N:"
		// applies to the Nth device only, as the trigger test uses it.
		pb.environment().put("CEBOMSR_SIM_DEVICES", devices);
		pb.environment().put("CEBOMSR_SIM_SIGNALS", signals);
		pb.environment().put("CEBOMSR_SIM_TRACE", "1");
		// With stderr merged into stdout, one read drains everything, so the child cannot stall on
		// a full, unread error pipe.
		pb.redirectErrorStream(true);
		Process p = pb.start();
		// readAllBytes returns only when the child closes its output, so by the time waitFor runs
		// the process has usually ended already.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// The captured output is the assertion message, so a failing example shows everything it
		// printed.
		assertEquals(out, 0, p.exitValue());
		return out;
	}

	private static int count(String text, String regex) {
		// MULTILINE makes ^ and $ match at each line break, so every match is one whole printed
		// line.
		Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(text);
		int n = 0;
		while (m.find())
			n++;
		return n;
	}

	@Test
	public void infoExamplePrintsDriverDeviceAndIoInformation() throws Exception {
		String out = run(InfoExample.class, "LC,STICK", "");
		assertTrue(out, out.contains("Device type: CeboLC"));
		assertTrue(out, out.contains("Serial number: LC0001"));
		assertTrue(out, out.contains("Reference current of ISRC1: 100.3 uA"));
		assertTrue(out, out.contains("Range #1 range: -1.0 V to 1.0 V"));
		assertTrue(out, out.contains("    I/O #7:DIO0.7"));
	}

	@Test
	public void singleIoExampleCopiesPortZeroToPortOneAndInputsToOutputs() throws Exception {
		// The inputs are crossed: se0 at 1.5 V goes to AOUT1, and se1 at 0.25 V goes to AOUT0.
		String out = run(SingleIoExample.class, "STICK,LC", "dp0=0x5a,se0=1.5,se1=0.25");
		assertTrue(out, out.contains("WriteDigitalPort LC0002 DIO1 = 0x5A (pins 0x5A)"));
		assertTrue(out, out.contains("WriteAnalogOutput LC0002 AOUT1 = 1.5000 V"));
		assertTrue(out, out.contains("WriteAnalogOutput LC0002 AOUT0 = 0.2500 V"));
	}

	@Test
	public void frameIoExampleReadsAndWritesFrames() throws Exception {
		String out = run(FrameIoExample.class, "LC", "se0=1.25,diff1=0.5,dp1=7");
		// The test requires exactly 100 identical lines. Values not set in the signals still
		// print, for example 17 on port 0 and 0.2 V on se1.
		assertEquals(out, 100, count(out, "^DigitalPort #0: 17, DigitalPort #1: 7, SingleEnded #0: 1.25 V, "
				+ "SingleEnded #1: 0.2 V, Differential #1: 0.5 V, Counter #0: 0$"));
		// the last frame writes 99 to the four I/Os of port 2 and 3 sin(0.99) V to output 1
		assertTrue(out, out.contains("WriteDigitalPort LC0001 DIO2 = 0x03 (pins 0x03)"));
		assertTrue(out, out.contains("WriteAnalogOutput LC0001 AOUT1 = 2.5081 V"));
	}

	@Test
	public void triggerExampleSlaveFollowsMasterTrigger() throws Exception {
		String out = run(TriggerExample.class, "LC,LC", "0:se0=2,1:se0=0.75,1:dp0=0x5a");
		assertTrue(out, out.contains("Master: LC0001@sim://cebomsr/0"));
		// Only a minimum of 10 lines per device is required, not an exact number.
		assertTrue(count(out, "^master: se#0: 2.0 V, dp#0: 17$") >= 10);
		assertTrue(count(out, "^slave: se#0: 0.75 V, dp#0: 90$") >= 10);
		assertTrue(out, out.contains("StartDataAcquisition LC0002 externally timed"));
	}

	@Test
	public void counterExampleCountsPulsesOnlyWhileEnabled() throws Exception {
		String out = run(CounterExample.class, "LC", "");
		assertTrue(out, out.contains("Counter before starting: 0"));
		assertTrue(out, out.contains("Counter should be 3: 3"));
		assertTrue(out, out.contains("Counter should still be 0: 0"));
	}

	@Test
	public void streamingExamplePrintsFramesAsTheyArrive() throws Exception {
		// 0x81 set on port 0 prints as decimal 129. Exactly 20 frame lines are expected.
		String out = run(StreamingIExample.class, "STICK", "se0=3.0,se1=1.75,dp0=0x81");
		assertEquals(out, 20, count(out, "^DigitalPort #0: 129, SingleEnded #0: 3.0 V, SingleEnded #1: 1.75 V$"));
		assertTrue(out, out.contains("StartDataAcquisition ST0001 untriggered, rate 300.03 Hz, frames 500"));
	}

	@Test
	public void exampleOpensAndClosesTheFirstDevice() throws Exception {
		// With the stick listed first, ST0001 is the device that gets opened and closed.
		String out = run(Example.class, "STICK,LC", "");
		assertTrue(out, out.contains("Open ST0001 (CeboStick)"));
		assertTrue(out, out.contains("Close ST0001"));
	}
}
