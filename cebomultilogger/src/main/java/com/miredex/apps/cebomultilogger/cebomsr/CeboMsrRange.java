/*
 * Immutable IRange that holds a numeric id and a display name, both fixed at construction.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.plugins.IRange;

public class CeboMsrRange implements IRange {
	private final int _id;
	private final String _name;
	
	@Override
	public int getId() {
		return _id;
	}
	
	@Override
	public String getName() {
		return _name;
	}
	
	public CeboMsrRange(int id, String name) {
		_id = id;
		_name = name;
	}
}
