/*
 * Shows each element by its Exporter name; an element that is not an Exporter fails the cast.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Exporter;

import org.eclipse.jface.viewers.LabelProvider;

class NameLabelProvider extends LabelProvider {

	final MainWindow window;

	NameLabelProvider(MainWindow window) {
		this.window = window;
	}

	@Override
	public String getText(Object element) {
		return ((Exporter) element).getName();
	}
}
