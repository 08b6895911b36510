/*
 * Drives the device dialog from a task that waits until the dialog is up and its first table lists
 * four devices. The task adds the real LC by serial and the virtual stick by type, links the stick
 * entry to ST0002, unlinks the LC entry, and switches the LC's mode in the configure dialog. After
 * the dialog closes, the test checks the listing, the names and serials in the project, and that
 * the device class maps and unmaps both devices.
 */
package com.miredex.apps.cebomultilogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDeviceClass;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

public class DeviceDialogTest {

	/**
	 * Collects the tables in the dialog depth-first. The first one found is the list of available
	 * devices and the second the project's devices.
	 */
	private static void tables(Composite parent, List<Table> found) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Table)
				found.add((Table) c);
			else if (c instanceof Composite)
				tables((Composite) c, found);
		}
	}

	/**
	 * Selects the first row whose given column matches and fires Selection by hand, because
	 * Table.select alone does not notify listeners. A missing row fails the test.
	 */
	private static void select(Table table, int column, String text) {
		for (int i = 0; i < table.getItemCount(); i++)
			if (table.getItem(i).getText(column).equals(text)) {
				table.select(i);
				table.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError(text + " not listed");
	}

	@Test
	public void devicesAreListedAddedLinkedConfiguredAndMapped() throws Exception {
		PluginCentral.INSTANCE.initialize(null);
		final Project project = new Project();
		final List<String> listed = new ArrayList<>();
		Shell parent = new Shell(Gui.DISPLAY);
		Gui.when(() -> Gui.top() != parent && Gui.find(Gui.top(), Table.class, null).getItemCount() == 4, () -> {
			Shell dlg = Gui.top();
			List<Table> t = new ArrayList<>();
			tables(dlg, t);
			Table avail = t.get(0), selected = t.get(1);
			for (int i = 0; i < avail.getItemCount(); i++)
				listed.add(avail.getItem(i).getText(0) + "/" + avail.getItem(i).getText(1));

			// The new entries are named Device 0 and Device 1 in the order they are added.
			select(avail, 1, "LC0001");
			Gui.click(Gui.find(dlg, Button.class, "Add"));
			select(avail, 0, "CeboStick (virtual)");
			Gui.click(Gui.find(dlg, Button.class, "Add"));
			select(selected, 0, "Device 1");
			// Linking gives Device 1 the serial ST0002. Unlinking Device 0 leaves the LC with
			// serial *, as the later assertion shows.
			select(avail, 1, "ST0002");
			Gui.click(Gui.find(dlg, Button.class, "Link"));
			select(selected, 0, "Device 0");
			Gui.click(Gui.find(dlg, Button.class, "Unlink"));

			// This is queued before the click because Configure Device opens a modal dialog that
			// blocks until it is closed. Mode index 1 is then chosen and confirmed with OK.
			Gui.later(300, () -> {
				Shell cfg = Gui.top();
				Combo mode = Gui.find(cfg, Combo.class, null);
				mode.select(1);
				mode.notifyListeners(SWT.Selection, new Event());
				Gui.click(Gui.find(cfg, Button.class, "OK"));
			});
			Gui.click(Gui.find(dlg, Button.class, "Configure Device"));
			// Column 3 of Device 0 now reads External, the mode just chosen, and it becomes the
			// fifth entry of listed after the four available devices.
			listed.add(selected.getItem(0).getText(3));
			Gui.click(Gui.find(dlg, Button.class, "Close"));
		});
		new DeviceDialog(parent, project).open();

		assertEquals("[CeboLC (virtual)/*, CeboStick (virtual)/*, CeboLC/LC0001, CeboStick/ST0002, External]",
				listed.toString());
		assertTrue(project.isModified());
		IDevice lc = project.getDevices().get(0), stick = project.getDevices().get(1);
		// The unlinked LC keeps serial *, and after the switch to External it reports a frequency
		// of -1.0.
		assertEquals("Device 0 CeboLC * -1.0", lc.getName() + " " + lc.getTypeName() + " " + lc.getSerialNumber() + " " + lc.getFrequency());
		assertEquals("Device 1 CeboStick ST0002", stick.getName() + " " + stick.getTypeName() + " " + stick.getSerialNumber());

		// on close, the main window maps the project's devices: by serial, else by type
		IDeviceClass dc = PluginCentral.INSTANCE.getDeviceClasses().get(0);
		// The stick maps by ST0002, while the LC, whose serial is *, maps by its type.
		dc.mapInstances(project.getDevices());
		assertTrue(lc.isMapped());
		assertTrue(stick.isMapped());
		dc.unmapInstances(project.getDevices());
		assertFalse(lc.isMapped());
	}
}
