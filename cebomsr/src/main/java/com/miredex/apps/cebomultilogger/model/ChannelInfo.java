/*
 * A selectable range identified by an integer id and a display name.
 */
package com.miredex.apps.cebomultilogger.model;

public interface ChannelInfo {

	int getId();

	String getName();
}
