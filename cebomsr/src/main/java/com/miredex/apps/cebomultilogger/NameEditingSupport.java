/*
 * Makes the channel name column editable and rejects a name that another source already uses.
 * canEdit clears the window's canUpdateTable flag so the periodic table refresh leaves an open
 * editor alone. setValue and a cancelled edit both set the flag again.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.utils.Utils;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;

class NameEditingSupport extends EditingSupport {

	final MainWindow window;

	NameEditingSupport(MainWindow window, ColumnViewer viewer) {
		super(viewer);
		this.window = window;
	}

	@Override
	protected void setValue(Object element, Object value) {
		// The flag is reset first, so refreshing resumes even when the name is rejected below.
		this.window.canUpdateTable = true;

		Channel channel = (Channel) element;
		String newValue = (String) value;

		for (Channel x : (List<Channel>) window.project.getSources()) {
			// Skipping the edited channel itself lets an unchanged name be saved. The comparison
			// is case-sensitive.
			if (x == channel) continue;
			if (newValue.equals(x.getName())) {
				Utils.showError(window.shell, "Name already in use.");
				return;
			}
		}

		channel.setName(newValue);
		window.tableViewer.update(element, null);
	}

	@Override
	protected Object getValue(Object element) {
		Channel channel = (Channel) element;
		return channel.getName();
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return new TextCellEditor(this.window.table) {
			@Override
			protected void fireCancelEditor() {
				// a cancelled edit calls no setValue: the table may refresh again
				window.canUpdateTable = true;
				super.fireCancelEditor();
			}
		};
	}

	@Override
	protected boolean canEdit(Object element) {
		if (element != null) {
			this.window.canUpdateTable = false;
			return true;
		}

		return false;
	}
}
