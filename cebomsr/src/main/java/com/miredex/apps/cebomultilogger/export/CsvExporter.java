/*
 * Writes a Recording to CSV, one file per device, using an immutable CsvSettings that configure()
 * or setOptions() replace. export() loops over the devices, and exportDevice() streams each one in
 * turn. It writes optional info lines and two optional header rows (names, then units), then one
 * row per sample until the reader ends or termination is requested. Numbers are formatted through
 * the shared NumberFormatter.EXPORT, which each device export reconfigures from the settings.
 */
package com.miredex.apps.cebomultilogger.export;

import com.miredex.apps.cebomultilogger.RecordReader;
import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.ConfigValue;
import com.miredex.apps.cebomultilogger.model.Exporter;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.Recording;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.widgets.Shell;

public class CsvExporter implements Exporter {
    
    /**
     * Replaced as a whole by configure() or setOptions(); its fields are final, so it is never
     * changed in place.
     */
    private CsvSettings settings;
    
    public CsvExporter() {
        settings = new CsvSettings();
    }

    @Override
    public String getName() {
        return "CSV";
    }
    
    @Override
    public Exporter createInstance() {
        // New instances start with default settings, not with this instance's settings.
        return new CsvExporter();
    }

    @Override
    public boolean hasConfiguration() {
        return true;
    }

    @Override
    public boolean isConfigurationValid() {
        // True only when both the output directory and the separator are non-empty.
        return settings.isValid();
    }

    @Override
    public boolean configure(Shell parent) {
        // Null means the dialog was cancelled, so the old settings stay.
        CsvSettings result = new CsvConfigDialog(parent, settings).open();
        if (result != null) {
            settings = result;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void export(ConfigValue progress, Recording recording, String projectName) {
        // export data for each device
        for (int i = 0; i < recording.getDevices().size(); i++) {
            // The device count is passed along for the progress text. For example, i = 1 of three
            // devices gives "Export data for device 2 / 3".
            exportDevice(progress, recording, projectName, i, recording.getDevices().size());
        }
    }

    /**
     * Export data for each device to one file.
     * @param progress progress reporter
     * @param recording the data to export
     * @param projectName project name
     * @param index device index
     * @param total total number of devices
     */
    @SneakyThrows
    private void exportDevice(ConfigValue progress, Recording recording, String projectName, int index, int total) {
        // @SneakyThrows lets IO errors from opening or writing the file propagate unchecked out of
        // export().
        progress.setTask(String.format("Export data for device %d / %d", (index + 1), total));
        // File name is the project name, an underscore and the device index. For example, project
        // "run" and index 0 give run_0.csv inside the output directory.
        String path = FilenameUtils.concat(settings.getOutputDir(), projectName + "_" + index + ".csv");
        // setup writer
        FileWriter fw = new FileWriter(path);
        BufferedWriter bw = new BufferedWriter(fw);
        // setup locale
        NumberFormatter nf = NumberFormatter.EXPORT;
        // EXPORT is a static shared formatter, so this call changes its locale and grouping for
        // every other user as well.
        nf.configure(settings.getNumberSupportId(), settings.isNumberGrouping());
        // setup read head
        RecordReader reader = recording.getReader(index);
        // setup time stamp
        String timestampSuffix = "";
        // Divisor for the raw time stamps, which unit 0 with divisor 1 treats as nanoseconds. With
        // unit 2, a time stamp of 2,500,000 becomes 2,500,000 / 1,000,000 = 2, and integer
        // division drops the rest. The indices follow the dialog's ns, µs, ms order, but µs is
        // written as "us".
        long timestampMultiplier = 0;
        switch (settings.getTimestampUnit()) {
            case 0:
                timestampSuffix = "ns";
                timestampMultiplier = 1;
                break;
            case 1:
                timestampSuffix = "us";
                timestampMultiplier = 1000;
                break;
            case 2:
                timestampSuffix = "ms";
                timestampMultiplier = 1000 * 1000;
                break;
        }
        try {
            // print information
            if (settings.isOutputInfo()) {
                Device device = (Device) recording.getDevices().get(index);
                // general information
                bw.write("Comment: " + recording.getComment() + "\n");
                bw.write("Started: " + nf.formatDateTime(recording.getStartTime()) + "\n");
                bw.write("Duration: " + nf.formatDuration(recording.getDuration()) + "\n");
                // device data
                bw.write(String.format("Device %s / %s, %s\n", 
                        device.getName(),
                        device.getSerial(), 
                        (device.getFrequency() <= 0.0) ? "External triggered" : nf.formatWithUnit(device.getFrequency(), "Hz")));
            }
            // print header
            List headers = recording.getSources();
            // Row one holds the column names; row two holds the unit suffixes.
            if (settings.isOutputHeaders()) {
                // header row 1: channel names
                // numbers header
                if (settings.isOutputNumbers()) {
                    bw.write("Number");
                    bw.write(settings.getSeparator());
                }
                // timestamp header
                if (settings.isOutputTimestamp()) {
                    bw.write("TimeStamp");
                    bw.write(settings.getSeparator());
                }
                // data headers
                for (int i = 0; i < headers.size(); i++) {
                    bw.write(((Channel) headers.get(i)).getName());
                    // print separator?
                    if (i < headers.size() - 1) {
                        bw.write(settings.getSeparator());
                    } else {
                        bw.write("\n");
                    }
                }
                // header row 2: measure units
                // numbers
                if (settings.isOutputNumbers()) {
                    bw.write("#");
                    bw.write(settings.getSeparator());
                }
                // timestamp
                if (settings.isOutputTimestamp()) {
                    bw.write(timestampSuffix);
                    bw.write(settings.getSeparator());
                }
                // data columns
                List lastSample = reader.getValues();
                if (lastSample != null) {
                    for (int i = 0; i < lastSample.size(); i++) {
                        bw.write(((Measurement) lastSample.get(i)).getSuffix());
                        // print separator?
                        if (i < lastSample.size() - 1) {
                            bw.write(settings.getSeparator());
                        } else {
                            bw.write("\n");
                        }
                    }
                }
            }
            // setup count and print data
            long number = 1;
            // Stopping on a termination request leaves a partial file, which the finally block
            // still closes.
            while (!reader.isEnded() && !progress.isTerminationRequested()) {
                // update progress
                if (number % 1000 == 0) {
                    // Fraction = time stamp / duration / 1,000,000. For example, time stamp
                    // 5,000,000,000 and duration 10,000 give 5e9 / 1e4 / 1e6 = 0.5.
                    progress.setProgress((double) reader.getTimestamp() / (double) recording.getDuration() / 1000000.0);
                }
                // print line
                if (settings.isOutputNumbers()) {
                    // Row numbers start at 1 and count the rows written.
                    bw.write(nf.formatLong(number));
                    bw.write(settings.getSeparator());
                }
                if (settings.isOutputTimestamp()) {
                    bw.write(nf.formatLong(reader.getTimestamp() / timestampMultiplier));
                    bw.write(settings.getSeparator());
                }
                // print values
                List values = reader.getValues();
                for (int i = 0; i < values.size(); i++) {
                    // generate value
                    Measurement meas = (Measurement) values.get(i);
                    String value = "";
                    // STRING measurements print their unit text as the value. Whole-number types
                    // go through longValue(), and floating types are formatted with 6 digits. Any
                    // other type leaves the cell empty.
                    switch (meas.getType()) {
                        case STRING:
                            value = meas.getUnit();
                            break;
                        case BYTE:
                        case SHORT:
                        case INT:
                        case LONG:
                            value = nf.formatLong(meas.getValue().longValue());
                            break;
                        case FLOAT:
                        case DOUBLE:
                            value = nf.formatWithDigits(meas.getValue().doubleValue(), 6);
                            break;
                    }
                    // print value
                    bw.write(value);
                    // print separator?
                    if (i < values.size() - 1) {
                        bw.write(settings.getSeparator());
                    } else {
                        bw.write("\n");
                    }
                }
                // update count
                number++;
                // shift to next sample
                reader.advanceTime();
            }
        } finally {
            // Closing the BufferedWriter flushes pending output and closes the underlying
            // FileWriter, also when writing fails or the export is stopped.
            bw.close();
        }
    }

    @Override
    public List getOptions() {
        // Options are stored as a single "config" element. When the list is empty or its first
        // element has another name, fromConfigs falls back to defaults.
        return settings.toConfigs();
    }

    @Override
    public void setOptions(List options) {
        settings = CsvSettings.fromConfigs(options);
    }
}
