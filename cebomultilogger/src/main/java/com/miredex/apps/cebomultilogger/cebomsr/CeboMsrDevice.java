/*
 * Adapts a CeboMsr hardware device to the logger's device interface. Configuration, type name and
 * the source lists come from an ICeboMsrDeviceClass; the actual readings come from a CeboDevice
 * attached through setRealDevice. record zeroes the live caches, sets _daqActive, builds an input
 * frame from the sources, sets up the trigger for the capture mode and then polls frames until
 * termination is requested. Each frame becomes one sample set through per-source extractors, which
 * also refresh the live caches. While recording, the read* methods return those cached values
 * instead of touching the hardware; with no hardware attached they return 0.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.plugins.AbstractDevice;
import com.miredex.apps.cebomultilogger.plugins.IAnalogSource;
import com.miredex.apps.cebomultilogger.plugins.ICaptureControl;
import com.miredex.apps.cebomultilogger.plugins.IDataWriter;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDigitalSource;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.plugins.Sample;
import com.miredex.cebo.cebomsr.AnalogInput;
import com.miredex.cebo.cebomsr.CeboDevice;
import com.miredex.cebo.cebomsr.Channel;
import com.miredex.cebo.cebomsr.Counter;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.DigitalPort;
import com.miredex.cebo.cebomsr.InputFrame;
import com.miredex.cebo.cebomsr.Range;
import com.miredex.cebo.cebomsr.Trigger;
import com.miredex.cebo.cebomsr.TriggerMode;
import com.hobb1t.xml2.XElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class CeboMsrDevice extends AbstractDevice {

	/**
	 * Turns one input frame into the sample for a single source; record builds one per source, in
	 * source order, so each written set lines up with the source list.
	 */
	private interface IGenerateSample {
		Sample generate(InputFrame frame);
	}

	/**
	 * In frequency mode, rates below this are paced by the host, which reads one frame per period
	 * instead of streaming from the device; for example, 5 Hz gives one readFrame every 200 ms.
	 */
	private final double HOST_FREQUENCY_LIMIT = 10.0;

	/**
	 * Last value seen per channel, sized from the device class counts; the extractors write these
	 * arrays during record and the read* methods read them while _daqActive is set.
	 */
	private final float _liveSingleEnded[];
	private final float _liveDifferential[];
	private final long _liveCounter[];
	private final byte _liveDigiport[];

	/**
	 * Changes the input's range only when the index of its current range in getRanges() differs
	 * from rangeId, so repeated reads at the same range do not reconfigure it.
	 */
	private float readAnalogInput(final AnalogInput ai, final int rangeId) throws IOException {
		final int cRid = ai.getRanges().indexOf(ai.getRange());
		if (cRid != rangeId) {
			ai.setRange((Range) ai.getRanges().get(rangeId));
		}
		return ai.readValue();
	}

	private final String _firmware;
	private final String _info;

	private final ICeboMsrDeviceClass _device;

	/**
	 * Resolves a logger source to the library channel with the same index; it needs _realDevice to
	 * be attached, and any other source type throws, which ends record through its finally block.
	 */
	private Channel getInputOfSource(final ISource s) {
		if (s instanceof CeboMsrAnalogInput) {
			final CeboMsrAnalogInput ai = (CeboMsrAnalogInput) s;
			if (ai.isSingleEnded()) {
				return (Channel) _realDevice.getSingleEndedInputs().get(ai.getIndex());
			} else {
				return (Channel) _realDevice.getDifferentialInputs().get(ai.getIndex());
			}
		} else if (s instanceof CeboMsrDigitalPort) {
			return (Channel) _realDevice.getDigitalPorts().get(((CeboMsrDigitalPort) s).getIndex());
		} else if (s instanceof CeboMsrCounter) {
			return (Channel) _realDevice.getCounters().get(((CeboMsrCounter) s).getIndex());
		} else {
			throw new RuntimeException("Invalid input");
		}
	}

	CeboMsrDevice(final ICeboMsrDeviceClass device, final String firmware, final String serial,
			final String info) {
		super(serial);
		this._liveSingleEnded = new float[device.getSingleEndedCount()];
		this._liveDifferential = new float[device.getDifferentialCount()];
		this._liveCounter = new long[device.getCounterCount()];
		this._liveDigiport = new byte[device.getDigiportCount()];
		this._firmware = firmware;
		this._info = info;
		this._device = device;
	}

	/**
	 * Volatile so that threads calling the read* methods see record switch between the live caches
	 * and direct hardware reads.
	 */
	private volatile boolean _daqActive = false;

	private CeboDevice _realDevice = null;

	/**
	 * Closes any previously attached device before opening the new one; passing null just
	 * detaches, which makes isMapped false.
	 */
	void setRealDevice(final CeboDevice device) throws IOException {
		if (this._realDevice != null) {
			this._realDevice.close();
		}
		this._realDevice = device;
		if (this._realDevice != null) {
			this._realDevice.open();
		}
	}

	/**
	 * During acquisition rangeId is ignored and the cached frame value is returned, because the
	 * device is busy streaming.
	 */
	float readSingleEnded(final int id, final int rangeId) throws IOException {
		if (_daqActive) {
			return _liveSingleEnded[id];
		} else if (_realDevice != null) {
			return readAnalogInput((AnalogInput) _realDevice.getSingleEndedInputs().get(id), rangeId);
		} else {
			return 0;
		}
	}

	float readDifferential(final int id, final int rangeId) throws IOException {
		if (_daqActive) {
			return _liveDifferential[id];
		} else if (_realDevice != null) {
			return readAnalogInput((AnalogInput) _realDevice.getDifferentialInputs().get(id), rangeId);
		} else {
			return 0;
		}
	}

	long readCounter(final int id) throws IOException {
		if (_daqActive) {
			return _liveCounter[id];
		} else if (_realDevice != null) {
			return ((Counter) _realDevice.getCounters().get(id)).getCount();
		} else {
			return 0;
		}
	}

	int readDigitalPort(final int id) throws IOException {
		if (_daqActive) {
			// Masks the cached signed byte into 0..255, so a stored -1 is returned as 255.
			return _liveDigiport[id] & 0xff;
		} else if (_realDevice != null) {
			return ((DigitalPort) _realDevice.getDigitalPorts().get(id)).readPort();
		} else {
			return 0;
		}
	}

	@Override
	public String getTypeName() {
		return _device.getTypeName();
	}

	@Override
	public String getDescription() {
		return "Interface for CeboMsr compatible devices.\n" + "Device firmware version: " + _firmware + "\n"
				+ _info;
	}

	@Override
	public boolean isMapped() {
		return _realDevice != null;
	}

	@Override
	public IDevice cloneInstance() {
		final CeboMsrDevice d = new CeboMsrDevice(_device.cloneInstance(), _firmware, this.getSerialNumber(), _info);
		d._name = _name;
		return d;
	}

	@Override
	public boolean hasConfiguration() {
		return true;
	}

	@Override
	public boolean configure(final Shell parent) {
		return _device.configure(parent);
	}

	@Override
	public List<XElement> getConfig() {
		return _device.getConfig().asXml();
	}

	@Override
	public void setConfig(final List<XElement> config) {
		_device.setConfig(CeboMsrConfig.fromXml(config));
	}

	@Override
	public double getFrequency() {
		// capture mode 1: externally timed, no fixed frequency
		if (_device.getConfig().getCaptureMode() == CeboMsrConfig.CM_EXTERNAL) {
			return -1.0;
		} else {
			return _device.getConfig().getFrequency();
		}
	}

	@Override
	public List<IAnalogSource> getAnalogSources() {
		return _device.getAnalogSources(this);
	}

	@Override
	public List<IDigitalSource> getDigitalSources() {
		return _device.getDigitalSources(this);
	}

	/**
	 * Running frame index passed to the writer; record resets it to 0 at the start of each run and
	 * storeFrames increments it once per frame.
	 */
	private long _currentFrame = 0;

	@Override
	public void record(final List<ISource> sources, final ICaptureControl control, final IDataWriter writer,
			final long startTime) throws Throwable {
		if (_realDevice != null) {
			_currentFrame = 0;
			final CeboMsrConfig cfg = _device.getConfig();
			// Host triggering applies only to fixed-frequency capture below the limit; externally
			// timed capture never uses it.
			final boolean hostTriggered = cfg.getCaptureMode() == CeboMsrConfig.CM_FREQUENCY && cfg.getFrequency() < HOST_FREQUENCY_LIMIT;
			try {
				for (int i = 0; i < _device.getSingleEndedCount(); ++i) {
					_liveSingleEnded[i] = 0.0f;
				}
				for (int i = 0; i < _device.getDifferentialCount(); ++i) {
					_liveDifferential[i] = 0.0f;
				}
				for (int i = 0; i < _device.getCounterCount(); ++i) {
					_liveCounter[i] = 0;
				}
				for (int i = 0; i < _device.getDigiportCount(); ++i) {
					_liveDigiport[i] = 0;
				}
				// The flag is set only after the caches are zeroed, so readers never see values
				// left from a previous run.
				_daqActive = true;

				List<Channel> inputs = new ArrayList<>();
				for (ISource s : sources) {
					inputs.add(getInputOfSource(s));
				}

				// The frame's channel order follows the source order, and the extractors rely on
				// that same order.
				_realDevice.setupInputFrame(inputs.toArray(new Channel[inputs.size()]));

				if (cfg.getCaptureMode() == CeboMsrConfig.CM_EXTERNAL) {
					switch (cfg.getTriggerMode()) {
					case CeboMsrConfig.TMI_RISING:
						((Trigger) _realDevice.getAuxInputs().get(0)).setConfig(TriggerMode.InputRisingEdge);
						break;
					case CeboMsrConfig.TMI_FALLING:
						((Trigger) _realDevice.getAuxInputs().get(0)).setConfig(TriggerMode.InputFallingEdge);
						break;
					case CeboMsrConfig.TMI_ALTERNATING:
						((Trigger) _realDevice.getAuxInputs().get(0)).setConfig(TriggerMode.InputAlternating);
						break;
					}
					// Only the stick has its trigger input explicitly enabled for external timing;
					// in the other branch it is explicitly disabled.
					if (_realDevice.getType() == DeviceType.CEBO_STICK) {
						((Trigger) _realDevice.getAuxInputs().get(0)).setEnabled(true);
					}
					_realDevice.startAcquisitionAtDefaultRate();
				} else {
					if (cfg.isOutputTrigger()) {
						switch (cfg.getTriggerMode()) {
						case CeboMsrConfig.TMO_PULSE:
							((Trigger) _realDevice.getAuxInputs().get(0)).setConfig(TriggerMode.OutputPulse);
							break;
						case CeboMsrConfig.TMO_ALTERNATING:
							((Trigger) _realDevice.getAuxInputs().get(0)).setConfig(TriggerMode.OutputAlternating);
							break;
						}
					}
					if (_realDevice.getType() == DeviceType.CEBO_STICK) {
						((Trigger) _realDevice.getAuxInputs().get(0)).setEnabled(false);
					}
					// In host-triggered mode no continuous acquisition is started; the loop pulls
					// single frames with readFrame instead.
					if (!hostTriggered) {
						_realDevice.startContinuous((float) cfg.getFrequency(), false);
					}
				}
				final List<IGenerateSample> els = createFrameExtractors(sources);

				long lastTS = System.currentTimeMillis();
				long nextHTTS = lastTS;
				// Period in milliseconds for host triggering, for example 4 Hz gives 250 ms; it is
				// only used when hostTriggered is true.
				final long stepHT = (long) (1000.0 / cfg.getFrequency());

				while (!control.isTerminationRequested()) {
					List<InputFrame> frames = null;
					if (hostTriggered) {
						// nextHTTS advances by fixed steps rather than from the current time, so a
						// late read does not shift the later ones; if the loop falls behind, it
						// reads on consecutive iterations until it catches up.
						if (System.currentTimeMillis() >= nextHTTS) {
							frames = Arrays.asList(_realDevice.readFrame());
							nextHTTS += stepHT;
						}
					} else {
						frames = _realDevice.readAvailableFrames();
					}
					if (frames != null) {
						storeFrames(writer, els, frames, cfg, lastTS, startTime);
					}
					// Marks the start of the interval the next batch of externally timed frames is
					// spread over.
					lastTS = System.currentTimeMillis();
					Thread.sleep(1);
				}
			} finally {
				// The stop call runs even after an exception in the loop, and the inner finally
				// clears _daqActive even if stopping fails.
				try {
					_realDevice.stopAcquisition();
				} finally {
					_daqActive = false;
				}
			}
		}
	}

	/**
	 * In frequency mode only the frame index is written. In external mode the frames read since
	 * lastTS get evenly spaced timestamps in nanoseconds relative to startTime. For example, with
	 * lastTS - startTime = 2000 ms, 10 ms elapsed and 4 frames, the step is 2,500,000 ns, and the
	 * timestamps are 2,000,000,000, 2,002,500,000, 2,005,000,000 and 2,007,500,000.
	 */
	private void storeFrames(final IDataWriter writer, final List<IGenerateSample> els, final List<InputFrame> frames,
			final CeboMsrConfig cfg, final long lastTS, final long startTime) {
		if (cfg.getCaptureMode() == CeboMsrConfig.CM_FREQUENCY) {
			for (InputFrame frame : frames) {
				List<Sample> s = new ArrayList<>();
				for (IGenerateSample el : els) {
					s.add(el.generate(frame));
				}
				writer.writeSet(_currentFrame++, s);
			}
		} else {
			// Skipping an empty batch avoids dividing by a frame count of zero.
			if (!frames.isEmpty()) {
				long duration = (System.currentTimeMillis() - lastTS);
				duration *= 1_000_000;
				long steps = duration / frames.size();
				long current = (lastTS - startTime) * 1_000_000;
				for (InputFrame frame : frames) {
					List<Sample> s = new ArrayList<>();
					for (IGenerateSample el : els) {
						s.add(el.generate(frame));
					}
					writer.writeSet(_currentFrame++, current, s);
					current += steps;
				}
			}
		}
	}

	/**
	 * Each extractor captures its source, reads that channel's value from the frame by index, and
	 * stores it into the matching live cache before wrapping it in a Sample; analog values carry
	 * the unit "V".
	 */
	private List<IGenerateSample> createFrameExtractors(final List<ISource> sources) {
		final List<IGenerateSample> els = new ArrayList<>();
		for (final ISource s : sources) {
			if (s instanceof CeboMsrAnalogInput) {
				els.add(new IGenerateSample() {
					@Override
					public Sample generate(final InputFrame frame) {
						final CeboMsrAnalogInput ai = (CeboMsrAnalogInput) s;
						if (ai.isSingleEnded()) {
							final float value = frame.getSingleEnded(ai.getIndex());
							_liveSingleEnded[ai.getIndex()] = value;
							return new Sample(value, "V");
						} else {
							final float value = frame.getDifferential(ai.getIndex());
							_liveDifferential[ai.getIndex()] = value;
							return new Sample(value, "V");
						}
					}
				});
			}
			if (s instanceof CeboMsrDigitalPort) {
				els.add(new IGenerateSample() {
					@Override
					public Sample generate(final InputFrame frame) {
						final CeboMsrDigitalPort dp = (CeboMsrDigitalPort) s;
						// Keeps only the low 8 bits of the port value.
						final byte value = (byte) (frame.getDigitalPort(dp.getIndex()) & 0xff);
						_liveDigiport[dp.getIndex()] = value;
						return new Sample(value, null);
					}
				});
			}
			if (s instanceof CeboMsrCounter) {
				els.add(new IGenerateSample() {
					@Override
					public Sample generate(final InputFrame frame) {
						final CeboMsrCounter c = (CeboMsrCounter) s;
						final long value = frame.getCounter(c.getIndex());
						_liveCounter[c.getIndex()] = value;
						return new Sample(value, null);
					}
				});
			}
		}
		return els;
	}

	@Override
	public long maxFramesFor(final long duration) {
		// duration is taken in milliseconds and scaled by the configured frequency, with a floor
		// of one frame; for example, 2500 ms at 100 Hz gives 250.
		final long l = (long) (((double) duration / 1000) * _device.getConfig().getFrequency());
		return (l < 1) ? 1 : l;
	}

}
