package com.miredex.apps.cebomultilogger.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class Utils {
	
	public static void setAppId(String id){
		Utils$AppId.setAppUserModelId(id);
	}
	
	public static int getAppCode(){
		return 0x10870;
	}
	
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
