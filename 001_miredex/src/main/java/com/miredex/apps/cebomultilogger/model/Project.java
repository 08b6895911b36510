package com.miredex.apps.cebomultilogger.model;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public interface Project {
	
	String getDisplayName();
	String getDescription();
	
	String getName();
	void setName(String name);

	String getSerial();
	void setSerial(String serial);
	
	boolean isSaved();
	void addListener(ChangeListener changeListener);
	
	Project duplicate();
	boolean isEnabled();
	
	boolean confirmClose(Shell shell);
	
	List getChannelList();
	void setChannels(List channelList);
	
	double getFrequency();
	
	List getProcessings();
	List getRecordings();
	Channel findChannel(String key);

	void export(List channelInfos, Validatable validatable, DataWriter dataWriter, long timestamp) throws IOException,
			InterruptedException;
}
