package com.miredex.apps.cebomultilogger.model;

public interface ConfigValue {

	boolean isChanged();

	void setText(String text);

	void setNumber(double number);

}
