/*
 * Digital-category formatter that renders a sample as its decimal value followed by its bits, most
 * significant first, across the full width of the sample's type.
 */
package com.miredex.apps.cebomultilogger.formatting;

import com.miredex.apps.cebomultilogger.plugins.FormattingCategories;
import com.miredex.apps.cebomultilogger.plugins.IFormatting;
import com.miredex.apps.cebomultilogger.plugins.Sample;

/**
 * Provides plugin for decimal and binary formatting.
 */
public class DecBinFormat implements IFormatting {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeName() {
        return "DecBin";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "Decimal and binary display";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FormattingCategories getCategory() {
        return FormattingCategories.DIGITAL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String format(final Sample value) {
    	// Bit width comes from the type's byte size; for example, 2 bytes gives 16 bits. The mask
    	// starts at the highest of those bits.
    	final int digits = value.getType().getByteSize() * 8;
    	long mask = 1L << (digits - 1);
    	// Only the lowest digits bits are inspected, so a negative value shows its two's
    	// complement within the type's width.
    	long bits = value.getNumber().longValue();
    	StringBuilder sb = new StringBuilder();
    	int index = 0;
    	while (index < digits) {
    		sb.append((bits & mask) == 0 ? "0" : "1");
    		// A space follows every fourth bit (indices 3, 7, ...), including the last one. So a
    		// 1-byte value of 5 yields "0000 0101 " with a trailing space, and the result is "5 /
    		// 0000 0101 ".
    		if ((index & 0x03) == 0x03) {
    			sb.append(" ");
    		}
    		index++;
    		// An unsigned shift is needed for 8-byte values: the starting mask 1L << 63 is
    		// negative, and a signed shift would keep the sign bit set in every later mask.
    		mask >>>= 1;
    	}
        return String.format("%d / %s", value.getNumber().longValue(), sb.toString());
    }
}
