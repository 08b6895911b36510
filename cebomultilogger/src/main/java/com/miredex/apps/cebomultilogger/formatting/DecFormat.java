/*
 * Digital-category formatter that shows a sample's value as a plain signed decimal integer.
 */
package com.miredex.apps.cebomultilogger.formatting;

import com.miredex.apps.cebomultilogger.plugins.FormattingCategories;
import com.miredex.apps.cebomultilogger.plugins.IFormatting;
import com.miredex.apps.cebomultilogger.plugins.Sample;

/**
 * Provides plugin for decimal formatting.
 */
public class DecFormat implements IFormatting {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeName() {
        return "Dec";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "Decimal display";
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
        // %d rejects floating-point arguments, so the number goes through longValue first; for
        // example, a stored 42 prints as "42".
        return String.format("%d", value.getNumber().longValue());
    }
}
