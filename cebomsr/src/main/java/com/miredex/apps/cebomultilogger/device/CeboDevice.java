/*
 * Adapts a hardware port from the cebomsr library to the logger's Device model, taking the channel
 * layout and capture settings from a DeviceModel. Outside recording, the channel read methods go
 * straight to the port, or return 0 when no port is mapped. While record runs, the reading flag
 * makes them return values that the SampleReaders store in the shared cache arrays as frames
 * arrive. record sets up the frame layout and trigger, starts acquisition and loops until the stop
 * condition holds. It stops acquisition and clears the flag however it exits, and returns at once
 * if setPort has not supplied a port.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.AbstractNamedItem;
import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.DataWriter;
import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.Validatable;
import com.miredex.cebo.cebomsr.Counter;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.DigitalPort;
import com.miredex.cebo.cebomsr.InputFrame;
import com.miredex.cebo.cebomsr.Range;
import com.miredex.cebo.cebomsr.Trigger;
import com.miredex.cebo.cebomsr.TriggerMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class CeboDevice extends AbstractNamedItem {
    
    /**
     * When constant-frequency capture is configured below this frequency, single frames are polled
     * in software instead of starting continuous acquisition.
     */
    private final double slowThreshold = 10;
    
    /**
     * Per-channel caches sized from the model counts. The SampleReaders fill them from each frame
     * during record, and the read methods return them while reading is true.
     */
    final float[] singleEndedValues, differentialValues;
    final long[] counts;
    final byte[] digitalStates;
    
    private final String firmware;
    private final String info;
    /**
     * Volatile, so a change made by record on the recording thread is visible to other threads
     * calling the read methods.
     */
    private volatile boolean reading = false;
  
    /**
     * The mapped hardware port. While it is null the read methods return zero and record does
     * nothing.
     */
    private com.miredex.cebo.cebomsr.CeboDevice port = null;
    private final DeviceModel model;

    /**
     * Switches the hardware input to the requested range only when the current range's position
     * differs, then reads one value. The range argument is used as an index into the input's range
     * list.
     */
    private float readChannel(com.miredex.cebo.cebomsr.AnalogInput input, int range) throws IOException {
        if (input.getRanges().indexOf(input.getRange()) != range) {
            input.setRange((Range)input.getRanges().get(range));
        }
        return input.readValue();
    }
    
    /**
     * Finds the hardware channel for a logger channel by its type and index. Any other channel
     * type throws, so every channel passed to record must be an AnalogInput, DigitalInput or
     * CounterInput.
     */
    private com.miredex.cebo.cebomsr.Channel findChannel(Channel c) {
        if (c instanceof AnalogInput) {
            AnalogInput ai = (AnalogInput)c;
            if (ai.isSingleEnded()) {
                return (com.miredex.cebo.cebomsr.Channel)port.getSingleEndedInputs().get(ai.getIndex());
            } else {
                return (com.miredex.cebo.cebomsr.Channel)port.getDifferentialInputs().get(ai.getIndex());
            }
        } else if (c instanceof DigitalInput) {
            return (com.miredex.cebo.cebomsr.Channel)port.getDigitalPorts().get(((DigitalInput)c).getIndex());
        } else if (c instanceof CounterInput) {
            return (com.miredex.cebo.cebomsr.Channel)port.getCounters().get(((CounterInput)c).getIndex());
        } else {
            throw new RuntimeException("Invalid input");
        }
    }
    
    CeboDevice(DeviceModel model, String firmware, String serial, String info) {
        super(serial);
        singleEndedValues = new float[model.getSingleEndedCount()];
        differentialValues = new float[model.getDifferentialCount()];
        counts = new long[model.getCounterCount()];
        digitalStates = new byte[model.getDigitalPortCount()];
        
        this.firmware = firmware;
        this.info = info;
        this.model = model;
    }
    
    /**
     * Closes any port set earlier before replacing it, then opens the new one. Passing null only
     * closes the old port and leaves the device unmapped.
     */
    void setPort(com.miredex.cebo.cebomsr.CeboDevice port) throws IOException {
        if (this.port != null) {
            this.port.close();
        }
        this.port = port;
        if (this.port != null) {
            this.port.open();
        }
    }
    
    float readSingleEnded(int index, int range) throws IOException {
        // While recording, the value cached from the latest frame is returned instead of a direct
        // hardware read.
        if (reading) {
            return singleEndedValues[index];
        } else {
            if (port != null) {
                com.miredex.cebo.cebomsr.AnalogInput input = (com.miredex.cebo.cebomsr.AnalogInput)port.getSingleEndedInputs().get(index);
                return readChannel(input, range);
            } else return 0f;
        }
    }
    
    float readDifferential(int index, int range) throws IOException {
        if (reading) {
            return differentialValues[index];
        } else {
            if (port != null) {
                com.miredex.cebo.cebomsr.AnalogInput input = (com.miredex.cebo.cebomsr.AnalogInput)port.getDifferentialInputs().get(index);
                return readChannel(input, range);
            } else return 0f;
        }
    }
    
    long readCounter(int index) throws IOException {
        if (reading) {
            return counts[index];
        } else {
            if (port != null) {
                Counter cnt = (Counter)port.getCounters().get(index);
                return cnt.getCount();
            } else return 0;
        }
    }
    
    int readDigital(int index) throws IOException {
        if (reading) {
            // Masking with 0xff makes a stored byte of (byte)0xF0 come back as 240 rather than
            // -16.
            return digitalStates[index] & 0xff;
        } else {
            if (port != null) {
                DigitalPort dp = (DigitalPort)port.getDigitalPorts().get(index);
                return dp.readPort();
            } else return 0;
        }
    }

    @Override
    public String getDisplayName() {
        return model.getName();
    }

    @Override
    public String getDescription() {
        return "Interface for CeboMsr compatible devices.\nDevice firmware version: " + this.firmware + "\n" + this.info;
    }

    @Override
    public boolean isMapped() {
        if (port != null) return true;
        else return false;
    }

    @Override
    public Device duplicate() {
        // The copy gets a fresh model from model.copy(), new zeroed caches and no port. It keeps
        // the serial and name.
        CeboDevice dev = new CeboDevice(model.copy(), this.firmware, this.getSerial(), this.info);
        dev.name = this.name;
        return dev;
    }
    
    @Override
    public boolean hasConfiguration() {
        return true;
    }

    @Override
    public boolean configure(Shell parent) {
        return model.configure(parent);
    }

    @Override
    public List getConfig() {
        return model.getSettings().toPrefs();
    }

    @Override
    public void setConfig(List props) {
        model.setSettings(CaptureConfig.fromPrefs(props));
    }

    @Override
    public double getFrequency() {
        // In capture mode 1, -1 is returned in place of a rate.
        if (model.getSettings().getCaptureMode() == 1) return -1;
        else return model.getSettings().getFrequency();
    }

    @Override
    public List getAnalogChannels() {
        
        return model.getAnalogChannels(this);
    }

    @Override
    public List getDigitalChannels() {
        return model.getDigitalChannels(this);
    }

    @Override
    public void record(List channels, Validatable stopCondition, DataWriter target, long startTime) throws IOException, InterruptedException {
        if (port == null) return;
        
        final CaptureConfig cfg = model.getSettings();
        // at a constant frequency below the threshold single frames are polled at the configured interval
        final boolean slow = cfg.getCaptureMode() == 0 && cfg.getFrequency() < slowThreshold;
        
        try {
            // The caches are zeroed before the flag is set, so a read during this run never
            // returns a value left over from an earlier recording.
            for (int i=0; i < model.getSingleEndedCount(); ++i) singleEndedValues[i] = 0f;
            for (int i=0; i < model.getDifferentialCount(); ++i) differentialValues[i] = 0f;
            for (int i=0; i < model.getCounterCount(); ++i) counts[i] = 0;
            for (int i=0; i < model.getDigitalPortCount(); ++i) digitalStates[i] = 0;
            
            // From here until the finally block, the channel read methods return cached values.
            reading = true;
            
            final List dev = new ArrayList();
            for (Iterator it = channels.iterator(); it.hasNext();) {
                Channel ch = (Channel)it.next();
                dev.add(findChannel(ch));
            }
            // The frame layout follows the order of the channels list. wrapInputs builds its
            // readers in the same order, so each measurement list lines up with the channels.
            port.setupInputFrame((com.miredex.cebo.cebomsr.Channel[])dev.toArray(new com.miredex.cebo.cebomsr.Channel[dev.size()]));
            
            // In mode 1 the first aux input becomes a trigger input whose edge depends on the
            // trigger mode: 0 rising, 1 falling, 2 alternating. Acquisition then starts at the
            // library's default rate.
            if (cfg.getCaptureMode() == 1) {
                switch(cfg.getTriggerMode()) {
                    case 0: ((Trigger)port.getAuxInputs().get(0)).setConfig(TriggerMode.InputRisingEdge); break;
                    case 1: ((Trigger)port.getAuxInputs().get(0)).setConfig(TriggerMode.InputFallingEdge); break;
                    case 2: ((Trigger)port.getAuxInputs().get(0)).setConfig(TriggerMode.InputAlternating); break;
                    default:    // do nothing
                }
                if (port.getType() == DeviceType.CEBO_STICK) {
                    ((Trigger)port.getAuxInputs().get(0)).setEnabled(true);
                }
                port.startAcquisitionAtDefaultRate();
            } else {
                // Otherwise the trigger can be driven as an output: trigger mode 0 gives pulses
                // and 1 alternates. Other trigger mode values leave the trigger unconfigured.
                if (cfg.isOutputTrigger()) {
                    switch(cfg.getTriggerMode()) {
                        case 0: ((Trigger)port.getAuxInputs().get(0)).setConfig(TriggerMode.OutputPulse); break;
                        case 1: ((Trigger)port.getAuxInputs().get(0)).setConfig(TriggerMode.OutputAlternating); break;
                        default: // do nothing
                    }
                }
                if (port.getType() == DeviceType.CEBO_STICK) {
                    ((Trigger)port.getAuxInputs().get(0)).setEnabled(false);
                }
                // In slow mode nothing is started here; the loop fetches frames one at a time with
                // readFrame.
                if (!slow) port.startContinuous((float)cfg.getFrequency(), false);
            }
            
            List readers = wrapInputs(channels);
            
            long lastPoll = System.currentTimeMillis();
            long t = lastPoll;
            
            // Polling interval for slow mode, truncated to whole milliseconds. For example, 2.5
            // gives 400 and 3 gives 333.
            long millis = (long)((1000.0 / cfg.getFrequency()));
            
            while (!stopCondition.isValid()) {
                List lst = null;
                if (slow) {
                    // t advances by a fixed step rather than from the time of the read, so a late
                    // read does not shift later polls. After a stall, one frame is read on each
                    // pass until t catches up.
                    if (System.currentTimeMillis() >= t) {
                        lst = Arrays.asList(new InputFrame[] { port.readFrame() });
                        t += millis;
                    }
                } else {
                    lst = port.readAvailableFrames();
                }
                // lastPoll still holds the time of the previous pass here. deliverSamples uses it
                // as the start of the window in which these frames were collected.
                if (lst != null) deliverSamples(target, readers, lst, cfg, lastPoll, startTime);
                
                lastPoll = System.currentTimeMillis();
                // The 1 ms sleep keeps the loop from spinning, and an interrupt ends recording
                // through InterruptedException.
                Thread.sleep(1);
            }
            
        } finally {
            // The nested finally clears reading even if stopping acquisition throws.
            try {
                port.stopAcquisition();
            } finally {
                reading = false;
            }
        }
        
        
        
        
    }
    
    /**
     * In capture mode 0, each frame is written through writeValues without a timestamp. In other
     * modes, timestamps in nanoseconds relative to startTime are spread evenly between lastPoll
     * and now. Each frame yields one measurement per reader, in reader order.
     */
    private void deliverSamples(DataWriter target, List inputs, List frames, CaptureConfig cfg, long lastPoll, long startTime) {
        if (cfg.getCaptureMode() == 0) {
            for (Iterator it = frames.iterator(); it.hasNext();) {
                InputFrame f = (InputFrame)it.next();
                List m = new ArrayList();
                for (Iterator it2 = inputs.iterator(); it2.hasNext();) {
                    SampleReader r = (SampleReader)it2.next();
                    m.add(r.read(f));
                }
                target.writeValues(m);
            }
        } else {
            if (!frames.isEmpty()) {
                // distribute collected frames evenly over the time window
                long dt = (System.currentTimeMillis() - lastPoll) * 1000000 / frames.size();
                // For example, 4 frames collected 10 ms after lastPoll give dt = 2,500,000 ns. If
                // lastPoll is 100 ms after startTime, the frames are stamped at 100, 102.5, 105
                // and 107.5 ms.
                long t = (lastPoll - startTime) * 1000000;
                for (Iterator it = frames.iterator(); it.hasNext();) {
                    InputFrame f = (InputFrame)it.next();
                    List m = new ArrayList();
                    for (Iterator it2 = inputs.iterator(); it2.hasNext();) {
                        SampleReader r = (SampleReader)it2.next();
                        m.add(r.read(f));
                    }
                    target.writeSample(t, m);
                    t += dt;
                }
            }
        }
    }
    
    /**
     * Builds one SampleReader per channel in the order of the channels list, matching the frame
     * layout set up in record.
     */
    private List wrapInputs(List inputs) {
        List readers = new ArrayList();
        for (Iterator it = inputs.iterator(); it.hasNext();) {
            Channel c = (Channel)it.next();
            if (c instanceof AnalogInput) readers.add(new AnalogReader(this, c));
            if (c instanceof DigitalInput) readers.add(new DigitalReader(this, c));
            if (c instanceof CounterInput) readers.add(new CounterReader(this, c));
        }
        return readers;
    }

    

    
}
