package com.miredex.apps.cebomultilogger.export;

import com.hobb1t.xml2.XElement;

import java.util.Arrays;
import java.util.List;

/**
 * Container for CSV export settings.
 */
public class CsvSettings {
    
    /** Output directory */
    private final String outputDir;
    /** Separator */
    private final String separator;
    /** Number support ID */
    private final int numberSupportId;
    /** Time stamp unit index: 0 - ns, 1 - us, 2 - ms */
    private final int timestampUnit;
    /** Use number grouping */
    private final boolean numberGrouping;
    /** Measurement number output */
    private final boolean outputNumbers;
    /** Time stamp output */
    private final boolean outputTimestamp;
    /** Header output */
    private final boolean outputHeaders;
    /** Project info */
    private final boolean outputInfo;
    
    /**
     * @return output directory
     */
    public String getOutputDir() {
        return outputDir;
    }
    
    /**
     * @return field separator
     */
    public String getSeparator() {
        return separator;
    }
    
    /**
     * @return number locale index
     */
    public int getNumberSupportId() {
        return numberSupportId;
    }
    
    /**
     * @return index of time stamp unit
     */
    public int getTimestampUnit() {
        return timestampUnit;
    }
    
    /**
     * @return true if number grouping is used
     */
    public boolean isNumberGrouping() {
        return numberGrouping;
    }
    
    /**
     * @return true if number row is output
     */
    public boolean isOutputNumbers() {
        return outputNumbers;
    }
    
    /**
     * @return true if time stamp is output
     */
    public boolean isOutputTimestamp() {
        return outputTimestamp;
    }
    
    /**
     * @return true if header row is output
     */
    public boolean isOutputHeaders() {
        return outputHeaders;
    }
    
    /**
     * @return true if info is output
     */
    public boolean isOutputInfo() {
        return outputInfo;
    }
    
    /**
     * Default constructor with neutral locale and time stamp in µs.
     */
    public CsvSettings() {
        // Defaults: empty output directory (isValid is false until one is set), ";" separator,
        // neutral locale, µs timestamps, no grouping, no sample numbers, and timestamp, headers
        // and info all on.
        this("", ";", 0, 1, 
                false, false, true, true, true);
    }

    /**
     * Constructor.
     * @param outputDir output directory
     */
    public CsvSettings(String outputDir, String separator, int numberSupportId, int timestampUnit, 
            boolean numberGrouping, boolean outputNumbers, boolean outputTimestamp, boolean outputHeaders, boolean outputInfo) {
        // All fields are final, so changing a setting means building a new CsvSettings object.
        this.outputDir = outputDir;
        this.separator = separator;
        this.numberSupportId = numberSupportId;
        this.timestampUnit = timestampUnit;
        this.numberGrouping = numberGrouping;
        this.outputNumbers = outputNumbers;
        this.outputTimestamp = outputTimestamp;
        this.outputHeaders = outputHeaders;
        this.outputInfo = outputInfo;
    }
    
    /**
     * Plug settings into configs.
     * @return list of settings
     */
    public List toConfigs() {
        // A single "config" element. These attribute names must match the ones read in
        // fromConfigs.
        XElement config = new XElement("config");
        config.setAttribute("outputdir", outputDir);
        config.setAttribute("separator", separator);
        config.setAttribute("numbersupportid", numberSupportId);
        config.setAttribute("timestampunit", timestampUnit);
        config.setAttribute("numbergrouping", numberGrouping);
        config.setAttribute("outputnumbers", outputNumbers);
        config.setAttribute("outputtimestamp", outputTimestamp);
        config.setAttribute("outputheaders", outputHeaders);
        config.setAttribute("outputinfo", outputInfo);
        return Arrays.asList(new XElement[] { config });
    }
    
    /**
     * Verify that settings are valid.
     * @return true if the settings are valid
     */
    public boolean isValid() {
        // Only an empty directory or separator makes the settings invalid. Whether the directory
        // exists is not checked.
        if (outputDir.isEmpty() || separator.isEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * Create settings object from configs.
     * @param configs config list
     * @return settings object
     */
    public static CsvSettings fromConfigs(List configs) {
        CsvSettings defaults = new CsvSettings();
        // Only the first element is used, and only if it is named "config". An empty list or any
        // other name gives plain defaults.
        if (!configs.isEmpty()) {
            XElement config = (XElement) configs.get(0);
            if (config.getName().equals("config")) {
                // Each attribute that is missing falls back to its own default, so older configs
                // with fewer attributes still load.
                return new CsvSettings(config.getAttribute("outputdir", defaults.outputDir),
                        config.getAttribute("separator", defaults.separator),
                        config.getAttribute("numbersupportid", defaults.numberSupportId),
                        config.getAttribute("timestampunit", defaults.timestampUnit),
                        config.getAttribute("numbergrouping", defaults.numberGrouping),
                        config.getAttribute("outputnumbers", defaults.outputNumbers),
                        config.getAttribute("outputtimestamp", defaults.outputTimestamp),
                        config.getAttribute("outputheaders", defaults.outputHeaders),
                        config.getAttribute("outputinfo", defaults.outputInfo));
            }
        }
        return defaults;
    }
}
