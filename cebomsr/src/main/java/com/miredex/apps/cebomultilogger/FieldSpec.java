/*
 * Describes one value in a stored record: its binary type and the channel whose unit and
 * processing RecordReader applies.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.ValueType;

class FieldSpec {

	final ValueType type;

	private final int index;

	final Channel source;

	FieldSpec(ValueType type, int index, Channel source) {
		this.type = type;
		this.index = index;
		this.source = source;
	}
}
