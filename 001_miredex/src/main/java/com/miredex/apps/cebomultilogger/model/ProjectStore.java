package com.miredex.apps.cebomultilogger.model;

import java.io.IOException;
import java.util.List;

public interface ProjectStore {

	List listProjects();

	void saveProjects(List projects) throws IOException;

	Project createProject(String header, String deviceSerial);

	boolean removeProject(Project project);

	List loadDevices() throws IOException;

	void exportProjects(List selectedProjects) throws IOException;
	
}
