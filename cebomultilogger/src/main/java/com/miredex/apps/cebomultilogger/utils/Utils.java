package com.miredex.apps.cebomultilogger.utils;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Platform;
import com.sun.jna.WString;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Collection of helpful methods which are not directly related to cebo multi logger.
 */
public class Utils {

	private static class Kernel32 {
		static {
			// JNA binds the native methods of this class only on Windows, so elsewhere GetVersion
			// stays unbound and every caller must check the platform first.
			if (Platform.isWindows())
				Native.register("kernel32");
		}

		static public int getMajorVersion() {
			if (Platform.isWindows())
				return (GetVersion() & 0xFF);
			else
				return 0;
		}

		static public int getMinorVersion() {
			if (Platform.isWindows())
				return ((GetVersion() & 0xFF00) >> 8);
			else
				return 0;
		}

		private static native int GetVersion();
	}

	private static class AppId {
		static {
			// shell32 is bound only when the OS check passes, so the native setter below must
			// never be reached without the same check.
			if (isValidOs())
				Native.register("shell32");
		}

		/**
		 * AppId is only supported on Windows 7 or above and win api.
		 */
		private static boolean isValidOs() {
			if (!Platform.isWindows())
				return false;
			final int majorVersion = Kernel32.getMajorVersion();
			final int minorVersion = Kernel32.getMinorVersion();
			// Accepts 6.1 and above: 6.0 is rejected, while 6.1 and 10.0 pass.
			if (majorVersion > 6) {
				return true;
			}
			else if (majorVersion == 6) {
				if (minorVersion >= 1) {
					return true;
				}
			}
			return false;
		}

		static public void setCurrentProcessExplicitAppUserModelID(String appID) {
			// On unsupported systems this silently does nothing.
			if (!isValidOs())
				return;
			NativeLong result = SetCurrentProcessExplicitAppUserModelID(new WString(appID));
			// The result is an HRESULT; any value other than zero (S_OK) throws.
			if (result.longValue() != 0)
				throw new RuntimeException("unable to set current process explicit AppUserModelID to: " + appID);
		}

		// SHSTDAPI SetCurrentProcessExplicitAppUserModelID([in] PCWSTR AppID);
		private static native NativeLong SetCurrentProcessExplicitAppUserModelID(WString appId);

	}

	/**
	 * Application Id for Windows 7 or above.
	 * 
	 * @param applicationId
	 *            Application Id
	 */
	public static void setApplicationId(String applicationId) {
		AppId.setCurrentProcessExplicitAppUserModelID(applicationId);
	}

	/**
	 * Default Dialog Style for all used dialogs in the application.
	 * 
	 * @return Style
	 */
	public static int getDialogStyle() {
		return SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE;
	}

	/**
	 * Method to center child dialogs of parent shells.
	 * 
	 * @param child
	 *            Child Dialog
	 * @param parent
	 *            Parent Shell
	 */
	public static void centerOnParent(Shell child, Shell parent) {
		Rectangle rShell = child.getBounds();
		Rectangle rMonitor = parent.getBounds();
		// Centers the child in the parent's bounds. For example, a parent at x=100 with width 800
		// and a child with width 400 gives x=300.
		int x = rMonitor.x + (rMonitor.width - rShell.width) / 2;
		int y = rMonitor.y + (rMonitor.height - rShell.height) / 2;
		// Only negative coordinates are clamped, which happens when the child is larger than a
		// parent near the origin.
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		child.setLocation(x, y);
	}

	/**
	 * Error dialog
	 * 
	 * @param parent
	 *            Parent shell
	 * @param problem
	 *            Problem like message
	 * @param ex
	 *            Exception object
	 */
	public static void showExceptionBox(Shell parent, String problem, Throwable ex) {
		// A null exception message is rendered as "null" in the text.
		showErrorDialog(parent, problem + " (" + ex.getLocalizedMessage() + ")");
	}

	/**
	 * Show error dialog.
	 * 
	 * @param parent
	 *            Parent shell
	 * @param text
	 *            Message like problem
	 */
	public static void showErrorDialog(Shell parent, String text) {
		MessageBox dialog = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK);
		dialog.setText("Error");
		dialog.setMessage(text);
		dialog.open();
	}

	/**
	 * Show warning dialog.
	 * 
	 * @param parent
	 *            Parent shell
	 * @param text
	 *            Message like warning
	 */
	public static void showWarningDialog(Shell parent, String text) {
		MessageBox dialog = new MessageBox(parent, SWT.ICON_WARNING | SWT.OK);
		dialog.setText("Warning");
		dialog.setMessage(text);
		dialog.open();
	}

	/**
	 * Show information dialog.
	 * 
	 * @param parent
	 *            Parent shell
	 * @param text
	 *            Message like information
	 */
	public static void showInfoDialog(Shell parent, String text) {
		MessageBox dialog = new MessageBox(parent, SWT.ICON_INFORMATION | SWT.OK);
		dialog.setText("Information");
		dialog.setMessage(text);
		dialog.open();
	}

	/**
	 * Show yes/no dialog and return true for yes otherwise false.
	 * 
	 * @param parent
	 *            Parent shell
	 * @param text
	 *            Message like question
	 * @return yes = {@code true} otherwise {@code false}
	 */
	public static boolean showYesNoDialog(Shell parent, String text) {
		MessageBox dialog = new MessageBox(parent, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		dialog.setText("Question");
		dialog.setMessage(text);
		// Any result other than SWT.YES yields false.
		return (dialog.open() == SWT.YES);

	}

	/**
	 * Show open file dialog.
	 * 
	 * @param parent
	 *            Parent shell
	 * @param message
	 *            Purpose like: Open file or save file.
	 * @param extensions
	 *            File extensions
	 * @return Selected file as full path
	 */
	public static String showFileOpenDialog(Shell parent, String message, String[] extensions) {
		FileDialog dlg = new FileDialog(parent, SWT.OPEN);

		dlg.setFilterExtensions(extensions);
		dlg.setText(message);

		// Returns null if the user cancels.
		return dlg.open();
	}

	/**
	 * Show save file dialog.
	 * 
	 * @param parent
	 *            Parent shell
	 * @param message
	 *            Purpose like: Open file or save file.
	 * @param extensions
	 *            File extensions
	 * @return Selected file as full path
	 */
	public static String showFileSaveDialog(Shell parent, String message, String[] extensions) {
		FileDialog dlg = new FileDialog(parent, SWT.SAVE);

		dlg.setFilterExtensions(extensions);
		dlg.setText(message);

		return dlg.open();
	}

	/**
	 * Folder selection dialog.
	 * 
	 * @param parent
	 *            Parent shell
	 * @param message
	 *            Message
	 * @return Selected folder
	 * 
	 */
	public static String showFolderSelectionDialog(Shell parent, String message) {
		DirectoryDialog dlg = new DirectoryDialog(parent);

		dlg.setMessage(message);

		// Returns null if the user cancels.
		return dlg.open();
	}
}
