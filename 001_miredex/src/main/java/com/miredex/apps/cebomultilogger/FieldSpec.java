package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.ValueType;

class FieldSpec {

	final ValueType type;

	private final int index;

	final Channel codec;

	FieldSpec(ValueType type, int index, Channel codec) {
		this.type = type;
		this.index = index;
		this.codec = codec;
	}
}
