package com.miredex.apps.cebomultilogger;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Drives the program's windows from tests, on the UI thread, while their event loops run.
 */
final class Gui {

	static final Display DISPLAY = Display.getDefault();

	/** Runs the action on the UI thread after ms milliseconds, but not while a window is still being opened. */
	static void later(int ms, Runnable action) {
		DISPLAY.timerExec(ms, () -> {
			// SWT on GTK runs timers while Shell.open waits for the window to appear
			if (running(Shell.class))
				later(50, action);
			else
				action.run();
		});
	}

	/** Whether the UI thread is inside open() of that type. */
	private static boolean running(Class<?> type) {
		// A window is taken as being opened while an open() of that class is on the UI thread's
		// stack.
		for (StackTraceElement e : Thread.currentThread().getStackTrace())
			if (e.getClassName().equals(type.getName()) && e.getMethodName().equals("open"))
				return true;
		return false;
	}

	/** Runs the action on the UI thread once ready holds, asked every 100 ms, or after 30 s at the latest. */
	static void when(BooleanSupplier ready, Runnable action) {
		final long limit = System.currentTimeMillis() + 30_000;
		later(100, new Runnable() {
			public void run() {
				// After 30 s the action runs even if ready never held, so a later assertion
				// reports the failure instead of the test hanging.
				if (ready.getAsBoolean() || System.currentTimeMillis() > limit)
					action.run();
				else
					later(100, this);
			}
		});
	}

	/** The shell opened last. */
	static Shell top() {
		Shell[] shells = DISPLAY.getShells();
		// Throws if no shell is open.
		return shells[shells.length - 1];
	}

	/** First control of that type below parent whose text is text (any text if null). */
	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			// Text is compared only for buttons; any other control is matched only when text is
			// null.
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
		// notifyListeners alone leaves a check box unchanged, so its state is toggled first, as a
		// real click would.
		if ((button.getStyle() & SWT.CHECK) != 0)
			button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Answers the message box that opens after ms milliseconds with its default button, again until it has closed. */
	static void confirmMessageLater(int ms) {
		later(ms, new Runnable() {
			boolean pressed;

			public void run() {
				boolean open = running(MessageBox.class);
				if (open) {
					// A message box is a native dialog that notifyListeners cannot reach, so
					// Return is posted as real key events.
					for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
						Event e = new Event();
						e.type = type;
						e.keyCode = SWT.CR;
						e.character = '\r';
						DISPLAY.post(e);
					}
					pressed = true;
				}
				// Keeps polling every 300 ms until a box has been seen and has closed; if none
				// ever opens, it keeps rescheduling itself.
				if (open || !pressed)
					later(300, this);
			}
		});
	}
}
