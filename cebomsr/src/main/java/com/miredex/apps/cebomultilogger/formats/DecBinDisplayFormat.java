/*
 * Digital display format showing a value in decimal, then as bits grouped in fours, most
 * significant first.
 */
package com.miredex.apps.cebomultilogger.formats;

import com.miredex.apps.cebomultilogger.model.DisplayFormat;
import com.miredex.apps.cebomultilogger.model.DisplayType;
import com.miredex.apps.cebomultilogger.model.Measurement;

public class DecBinDisplayFormat implements DisplayFormat {
	public String getId() {
		return "DecBin";
	}
	
	public String getDescription() {
		return "Decimal and binary display";
	}
	
	public DisplayType getType() {
		return DisplayType.DIGITAL;
	}
	
	public String format(Measurement measurement) {
		// display bitmap, most significant bit first
		int bitCount = measurement.getType().getSize() * 8;
		long mask = 1L << (bitCount - 1);
		long val = measurement.getValue().longValue();
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < bitCount; i++) {
			sb.append(0 != (val & mask) ? "1" : "0");
			if(3 == (i & 3)) // group by 4 bits
				sb.append(" ");
				
			// The unsigned shift keeps the top bit from being copied down when bitCount is 64 and
			// the starting mask is negative.
			mask = mask >>> 1;
		}
		// For a type of size 1 and value 5 the output is "5 / 0000 0101 ", with a space after
		// every group including the last; -1 shows as "1111 1111 ".
		return String.format("%d / %s", measurement.getValue().longValue(), sb.toString());
	}

}
