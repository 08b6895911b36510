/*
 * Digital-category formatter that prints a sample as signed decimal plus zero-padded hexadecimal,
 * taking the hex width from the size of the sample's type.
 */
package com.miredex.apps.cebomultilogger.formatting;

import com.miredex.apps.cebomultilogger.plugins.FormattingCategories;
import com.miredex.apps.cebomultilogger.plugins.IFormatting;
import com.miredex.apps.cebomultilogger.plugins.Sample;

/**
 * Provides plugin for decimal and hexadecimal formatting.
 */
public class DecHexFormat implements IFormatting {

	/**
	 * Indexed by byte size: sizes 1, 2, 4 and 8 map to hex widths of 2, 4, 8 and 16 digits, two
	 * per byte.
	 */
	private static final String[] _format = new String[] {"","%d / 0x%02x","%d / 0x%04x", "", "%d / 0x%08x", "", "", "", "%d / 0x%016x"}; 
	
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeName() {
        return "DecHex";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "Decimal and hexadecimal display";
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
        // The decimal part uses the long value, but %x receives the Number itself. If that Number
        // is a Byte, Short, Integer or Long, Formatter prints a negative value as unsigned within
        // that type's width; for example, a Byte of -1 gives "-1 / 0xff".
        return String.format(_format[value.getType().getByteSize()], value.getNumber().longValue(), value.getNumber());
    }
}
