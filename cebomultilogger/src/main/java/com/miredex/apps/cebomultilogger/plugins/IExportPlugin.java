package com.miredex.apps.cebomultilogger.plugins;

import com.hobb1t.xml2.XElement;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Interface of a external data exporter to support different file and data
 * formats.
 */
public interface IExportPlugin {

	/**
	 * Get unique type name of {@link IExportPlugin} implementor.
	 * @return Type name of {@link IExportPlugin} implementor
	 */
	public String getTypeName();

	/**
	 * Create new instance of {@link IExportPlugin}.
	 * @return Instance of {@link IExportPlugin}
	 */
	public IExportPlugin createInstance();

	/**
	 * Check if {@link IExportPlugin#configure} is supported by {@link IExportPlugin} implementor.
	 * @return Supported state
	 */
	public boolean hasConfiguration();

	/*
	 * Configuration handle pattern:
	 * boolean hasConfiguration()	-> return true if conf available
	 * boolean configure()			-> true/false if value(s) changed(!)
	 * 
	 * ASSERT: hasConfiguration() == true -> configure()
	 * 
	 */

	/**
	 * Indicate if configuration is valid and can thus be used for execution. If configuration handling
	 * is not supported calling this returns true.
	 * 
	 * @return Configuration valid state
	 */
	public boolean isConfigurationValid();

	/**
	 * Configure {@link IExportPlugin} instance.
	 * 
	 * @param parentShell Parent shell for dialog(s)
	 * @return true if value(s) changed
	 */
	public boolean configure(Shell parentShell);

	/**
	 * Export project. Progress of exporter may be reported over the {@link IExportControl} interface,
	 * further the method may provide for cancellation aborting all further processing and without
	 * throwing a {@link IOException}.
	 * 
	 * @param exportControl Export control interface
	 * @param dataReader Reader for projects
	 * @param filename Destination file to save export to
	 * @throws IOException Export processing failed due to IO error
	 */
	public void export(IExportControl exportControl, IDataReader dataReader, String filename) throws IOException;

	/**
	 * Get configuration of {@link IExportPlugin} instance. Configuration is stored with the project and make
	 * it possible to mimic its original appearance.
	 * 
	 * @return Configuration of {@link IExportPlugin} instance
	 */
	public List<XElement> getConfig();

	/**
	 * Set configuration of {@link IExportPlugin} instance. Configuration is stored with the project and make
	 * it possible to mimic its original appearance.
	 * @param list Configuration of {@link IExportPlugin} instance
	 */
	public void setConfig(List<XElement> list);

}
