package com.miredex.apps.cebomultilogger.plugins;

import com.hobb1t.xml2.XElement;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Processing interface to be implemented be processing plug-ins.
 * Processing is applied against live monitor, recording and after
 * opened a project file. Processing routines as well as formatting
 * routines may be used by the UI only if nothing else is stated
 * within the documentation.
 */
public interface IProcessing {

	/**
	 * Unique type name of processing.
	 * 
	 * @return Type name of processing
	 */
	String getTypeName();

	/**
	 * Name of processing, may be used by UI elements.
	 * 
	 * @return Name of processing
	 */
	String getName();

	/**
	 * Short description of parameterization, may be used by UI elements.
	 * 
	 * @return Parameter description, null if unparametrized i.e. pass through
	 */
	String getParamInfo();

	/**
	 * Category of processing, may be used by UI elements.
	 * 
	 * @return Category of processing
	 * @see ProcessingCategories
	 */
	ProcessingCategories getCategory();

	/**
	 * Create configured instance of this processing type.<br/>
	 * The returned instance must be configured with the same parameters as it may be called
	 * by the {@link IProcessing#transformValue(Sample, long, IDevice, boolean)} routine.<br/>
	 * The provided caller instance for which an new instance is to be created is
	 * intended to be used by the method call only.
	 * 
	 * @return Created configured instance
	 */
	IProcessing createInstance();

	/**
	 * Called by runtime to let the processing implementor process a given sample.
	 * This routine is not called when processing is bypassed.<br/>
	 * Results of sample processing must be new created instance of {@link Sample}.
	 * 
	 * @param sample Processed sample
	 * @param timestamp Relative timestamp of obtained sample
	 * @param device Device instance defining sample
	 * @param live true for the live current value, false for recorded samples
	 * @return Transformed sample with processing applied or null if no sample should be transfered
	 */
	Sample transformValue(Sample sample, long timestamp, IDevice device, boolean live);


	/**
	 * Indicate if configuration is supported by this object.
	 * 
	 * @return true if configuration supported
	 * @see IProcessing#configure(Shell)
	 */
	boolean hasConfiguration();

	/**
	 * Configure processing instance.
	 * 
	 * @param parentShell Parent shell for dialog(s)
	 * @return true if value(s) changed
	 * @see IProcessing#hasConfiguration()
	 */
	boolean configure(Shell parentShell);

	/**
	 * Get configuration {@link XElement}'s of processing. The configuration may
	 * be retrieved from processing instances to store them inside the recorded project
	 * for later usage.
	 * 
	 * @return Configuration {@link XElement}'s
	 */
	List<XElement> getConfig();

	/**
	 * Set configuration {@link XElement}'s of a processing. Configuration
	 * {@link XElement}'s are serialized into recorded projects.
	 * 
	 * @param list Configuration {@link XElement}'s
	 */
	void setConfig(List<XElement> list);


}
