/*
 * Static helpers for an SWT desktop application. On Windows 7 and later they set the process's
 * explicit AppUserModelID through JNA. The nested Kernel32 class reads the OS version, AppId uses
 * that version to decide whether to bind shell32 and whether to call it, and setAppId is the
 * public entry point. The remaining methods build SWT dialogs and message boxes on a given parent
 * shell and return the user's choice or path.
 */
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

public class Utils {

	/** Uses JNA to access functions of the native Kernel32 library. */
	private static class Kernel32 {

		static {
			// Native methods here are bound only on Windows; both getters check the platform
			// first, so GetVersion is never reached while unbound.
			if (Platform.isWindows()) {
				Native.register("kernel32");
			}
		}

		/** Returns the major version component of the current operating system. */
		public static int getMajorVersion() {
			if (!Platform.isWindows()) {
				return 0;
			}

			// GetVersion packs the major version in its lowest byte and the minor version in the
			// next byte, so masking with 0xFF keeps only the major version.
			return GetVersion() & 0x000000FF;
		}

		/** Returns the minor version component of the current operating system. */
		public static int getMinorVersion() {
			if (!Platform.isWindows()) {
				return 0;
			}

			return (GetVersion() & 0x0000FF00) >> 8;
		}

		/** Returns the version of the current operating system. */
		private native static int GetVersion();
	}

	private static class AppId {

		static {
			if (isWindows7OrLater()) {
				Native.register("shell32");
			}
		}

		/**
		 * Windows 7 reports version 6.1, so 6.0 gives false, while 6.1 and 6.2 give true. Any
		 * major version above 6 gives true whatever the minor version is.
		 */
		private static boolean isWindows7OrLater() {
			if (!Platform.isWindows()) {
				return false;
			}

			int majorVersion = Kernel32.getMajorVersion();
			int minorVersion = Kernel32.getMinorVersion();

			if (majorVersion > 6) {
				return true;
			} else if ((majorVersion == 6) && (minorVersion >= 1)) {
				return true;
			}

			return false;
		}

		/**
		 * Explicitly set App ID on Windows 7 and later versions.
		 * 
		 * @param appId
		 *            an unique identifier of your choice
		 */
		public static void setAppUserModelId(String appId) {
			if (!isWindows7OrLater()) {
				return;
			}
			NativeLong set = SetCurrentProcessExplicitAppUserModelID(new WString(
					appId));
			// A nonzero result is treated as failure and reported as a RuntimeException that names
			// the requested ID.
			if (set.longValue() != 0) {
				throw new RuntimeException(
						"unable to set current process explicit AppUserModelID to: "
								+ appId);
			}
		}

		private native static NativeLong SetCurrentProcessExplicitAppUserModelID(
				WString AppID);
	}
	
	public static void setAppId(String id){
		AppId.setAppUserModelId(id);
	}
	
	public static int getDialogStyle(){
		return SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE;
	}
	
	/**
	 * Centers the shell over its parent using both shells' current bounds, with the result clamped
	 * to non-negative coordinates. Example: a parent at (100, 50) sized 800x600 and a shell sized
	 * 400x300 give x = 100 + 200 = 300 and y = 50 + 150 = 200. A 500-wide shell over a 300-wide
	 * parent at x 0 gives -100, which is clamped to 0.
	 */
	public static void centerShell(Shell shell, Shell parent) {
		 Rectangle bounds= shell.getBounds();

		 Rectangle parentBounds= parent.getBounds();

		 int x= parentBounds.x + (parentBounds.width-bounds.width)/2;
		 int y= parentBounds.y + (parentBounds.height-bounds.height)/2;

		 if (x<0) x= 0;
		 if (y<0) y= 0;
		 
		 shell.setLocation(x, y);
	}
	
	public static void showErrorWithCause(final Shell shell, String msg,
			Throwable cause) {
		// cause must be non-null because its localized message is read. The message reads as msg
		// followed by the cause text in parentheses, e.g. "Save failed (Disk full)".
		showError(shell, msg + " (" + cause.getLocalizedMessage() + ")");
	}
	
	public static void showError(final Shell shell, String msg) {
		final MessageBox msgBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
		msgBox.setText("Error");
		msgBox.setMessage(msg);
		msgBox.open();
	}
	
	public static void showInformation(final Shell shell, String msg) {
		final MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		msgBox.setText("Information");
		msgBox.setMessage(msg);
		msgBox.open();
	}
	
	public static boolean askYesNo(final Shell shell, String question){
		final MessageBox msgBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		msgBox.setText("Question");
		msgBox.setMessage(question);
		// Only an explicit YES counts as true; any other result gives false.
		if(msgBox.open() == SWT.YES) return true;
		else return false;
	}
	
	public static String openFileDialog(Shell shell, String title, String filters[]){
		FileDialog fd = new FileDialog(shell, SWT.OPEN);
		fd.setFilterExtensions(filters);
        fd.setText(title);
        return fd.open();
	}
	
	public static String saveFileDialog(Shell shell, String title, String filters[]){
		FileDialog fd = new FileDialog(shell, SWT.SAVE);
		fd.setFilterExtensions(filters);
        fd.setText(title);
        return fd.open();
	}
	
	public static String selectDirectory(Shell shell, String msg){
		DirectoryDialog dirDialog = new DirectoryDialog(shell);
		dirDialog.setMessage(msg);
		return dirDialog.open();
	}

}
