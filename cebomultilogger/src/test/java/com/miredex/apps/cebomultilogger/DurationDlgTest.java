/*
 * Opens the duration dialog at (26 * 60 + 3) * 60 + 4 = 93784 s, which shows as 1 day, 2 h, 3 min,
 * 4 s across four spinners. Setting all of them to zero and pressing OK must keep the dialog open
 * after a warning. Setting 2 min 5 s must then return 125 * 1000 = 125000 ms.
 */
package com.miredex.apps.cebomultilogger;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.Test;

public class DurationDlgTest {

	@Test
	public void durationIsSplitCombinedAndZeroRefused() {
		final List<String> shown = new ArrayList<>();
		Gui.later(800, () -> {
			Shell dlg = Gui.top();
			List<Spinner> spinners = new ArrayList<>();
			for (Control c : dlg.getChildren())
				if (c instanceof Spinner)
					spinners.add((Spinner) c);
			for (Spinner s : spinners) {
				shown.add(String.valueOf(s.getSelection()));
				s.setSelection(0);
			}
			Gui.confirmMessageLater(500); // "No duration specified."
			Gui.click(Gui.find(dlg, Button.class, "OK"));
			shown.add(dlg.isDisposed() ? "closed" : "open");
			spinners.get(2).setSelection(2);
			spinners.get(3).setSelection(5);
			Gui.click(Gui.find(dlg, Button.class, "OK"));
		});
		long ms = new DurationDlg(new Shell(Gui.DISPLAY), ((26 * 60 + 3) * 60 + 4) * 1000L).open();
		assertEquals("[1, 2, 3, 4, open]", shown.toString());
		assertEquals(125_000, ms);
	}
}
