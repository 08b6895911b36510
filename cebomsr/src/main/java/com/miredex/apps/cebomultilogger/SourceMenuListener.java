/*
 * Builds the table's right-click menu afresh on each request, based on the cell under the pointer.
 * During a recording the menu holds only a notice item with no action. Otherwise, an empty area
 * offers the window's device menus. A source cell offers items for its column, followed by source
 * and device removal. Both cases end with the device configuration entry.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.DataSource;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.wb.swt.SWTResourceManager;

class SourceMenuListener implements MenuDetectListener {

	final MainWindow window;

	// the last context menu, disposed when the next one opens
	Menu menu;

	SourceMenuListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void menuDetected(MenuDetectEvent e) {
		// The event coordinates are in display space, so they are converted to table coordinates
		// to find the cell; null means no cell lies there.
		ViewerCell cell = window.tableViewer.getCell(window.table.toControl(e.x, e.y));
		if (menu != null) menu.dispose();
		menu = new Menu(window.table);

		if (window.recording != null) {
			MenuItem item = new MenuItem(menu, SWT.NONE);
			item.setText("Not possible during acquisition");
			item.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Remove.png"));

		} else {
			if (cell == null) {
				window.addDeviceMenus(menu);
				// Separates the device entries from the configuration item, but only when the
				// project has devices.
				if (!window.project.getDevices().isEmpty()) new MenuItem(menu, SWT.SEPARATOR);

			} else {
				Channel element = (Channel) cell.getElement();
				boolean itemsAdded = false;

				// Column 6 gets processing items, 5 formatting, 4 range (only for a DataSource)
				// and 3 channel items. Other columns get only the removal entries.
				if (cell.getColumnIndex() == 6) {
					window.addProcessingMenu(menu, element);
					itemsAdded = true;

				} else if (cell.getColumnIndex() == 5) {
					window.addFormattingMenu(menu, element);
					itemsAdded = true;

				} else if (cell.getColumnIndex() == 4) {
					if (element instanceof DataSource) {
						window.addRangeMenu(menu, (DataSource) element);
						itemsAdded = true;
					}

				} else if (cell.getColumnIndex() == 3) {
					window.addChannelMenus(menu, element.getDevice(), element);
					itemsAdded = true;
				}

				// A separator follows the column items only if some were added. For example, a
				// column 4 cell whose element is not a DataSource gets no items and no separator.
				if (itemsAdded) new MenuItem(menu, SWT.SEPARATOR);

				MenuItem item = new MenuItem(menu, SWT.NONE);
				item.setText("Remove source");
				item.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Remove.png"));
				item.addSelectionListener(new RemoveSourceListener(this, element));

				item = new MenuItem(menu, SWT.NONE);
				item.setText("Remove device");
				item.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Trash.png"));
				item.addSelectionListener(new RemoveDeviceListener(this, element));

				new MenuItem(menu, SWT.SEPARATOR);
			}

			MenuItem settingsItem = new MenuItem(menu, SWT.NONE);
			settingsItem.setText("Configure devices");
			settingsItem.setImage(SWTResourceManager.getImage(MainWindow.class, "/com/miredex/apps/cebomultilogger/resources/Equipment.png"));
			settingsItem.addSelectionListener(new ConfigureDevicesListener(this));
		}

		menu.setLocation(e.x, e.y);
		menu.setVisible(true);
	}
}
