/*
 * Feeds a viewer the export plugins of the PluginRegistry given as its input. Any other input type
 * fails the cast.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.jface.viewers.ArrayContentProvider;

class ElementsContentProvider extends ArrayContentProvider {

	final MainWindow window;

	ElementsContentProvider(MainWindow window) {
		this.window = window;
	}

	@Override
	public Object[] getElements(Object element) {
		return ((PluginRegistry) element).getExportPlugins().toArray();
	}
}
