/*
 * Digital display format showing a value in decimal and in zero-padded hexadecimal, with the hex
 * width picked from the value's byte size.
 */
package com.miredex.apps.cebomultilogger.formats;

import com.miredex.apps.cebomultilogger.model.DisplayFormat;
import com.miredex.apps.cebomultilogger.model.DisplayType;
import com.miredex.apps.cebomultilogger.model.Measurement;

public class DecHexDisplayFormat implements DisplayFormat {
	// indexed by the value size in bytes
	final private static String[] formats = { "", "%d / 0x%02x", "%d / 0x%04x", "", "%d / 0x%08x", "", "", "", "%d / 0x%016x" };
	
	public String getId() {
		return "DecHex";
	}
	
	public String getDescription() {
		return "Decimal and hexadecimal display";
	}
	
	public DisplayType getType() {
		return DisplayType.DIGITAL;
	}
	
	public String format(Measurement measurement) {
		// The hex part receives the original Number, so a short of -1 prints as "0xffff" instead
		// of sixteen f digits, and 255 at size 2 gives "255 / 0x00ff".
		return String.format(formats[measurement.getType().getSize()], 
			measurement.getValue().longValue(), measurement.getValue());
	}

}
