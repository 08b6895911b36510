/*
 * Lets a JFace viewer treat Exporter elements as equal when their names match. hashCode uses the
 * same name, so equality and hashing stay consistent.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Exporter;

import org.eclipse.jface.viewers.IElementComparer;

class PluginComparer implements IElementComparer {
	
	final MainWindow window;
	
	PluginComparer(MainWindow window) {
		this.window = window;
	}
	
	 public int hashCode(Object element) {
		 return ((Exporter)element).getName().hashCode();
	 }

	 public boolean equals(Object e1, Object e2) {
		 return ((Exporter)e1).getName().equals(((Exporter)e2).getName());
	 }
}
