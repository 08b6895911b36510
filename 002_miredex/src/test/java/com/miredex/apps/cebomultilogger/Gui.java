package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Drives the program's windows from tests, on the UI thread, while their event loops run.
 */
final class Gui {

	static final Display DISPLAY = Display.getDefault();

	/** Runs the action on the UI thread after ms milliseconds. */
	static void later(int ms, Runnable action) {
		DISPLAY.timerExec(ms, action);
	}

	/** The shell opened last. */
	static Shell top() {
		Shell[] shells = DISPLAY.getShells();
		return shells[shells.length - 1];
	}

	/** First control of that type below parent whose text is text (any text if null). */
	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (text == null || (c instanceof Button && text.equals(((Button) c).getText()))))
				return type.cast(c);
			if (c instanceof Composite) {
				T t = find((Composite) c, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Presses the button as a user would. */
	static void click(Button button) {
		if ((button.getStyle() & SWT.CHECK) != 0)
			button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Answers the message box that will be open after ms milliseconds with its default button. */
	static void confirmMessageLater(int ms) {
		later(ms, () -> {
			for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				Event e = new Event();
				e.type = type;
				e.keyCode = SWT.CR;
				e.character = '\r';
				DISPLAY.post(e);
			}
		});
	}
}
