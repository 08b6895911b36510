/*
 * Formats analog samples as text with a unit, using a fixed digit count chosen per subclass. The
 * two nested classes fix 3 and 6 digits and supply the type names that getTypeName returns.
 */
package com.miredex.apps.cebomultilogger.formatting;

import com.miredex.apps.cebomultilogger.plugins.FormattingCategories;
import com.miredex.apps.cebomultilogger.plugins.IFormatting;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.apps.cebomultilogger.plugins.Sample;

import java.util.Locale;

public class BaseAnalogFormat implements IFormatting {
	private final String _desc;
	private final String _typeName;
	private final int _digits;
	
	public static class MediumPrecisionAnalogFormat extends BaseAnalogFormat {
		public MediumPrecisionAnalogFormat() {super("Medium precision", null, 3, "MediumPrecisionAnalogFormat");}
	}
	
	public static class HighPrecisionAnalogFormat extends BaseAnalogFormat {
		public HighPrecisionAnalogFormat() {super("High precision", null, 6, "HighPrecisionAnalogFormat");}
	}
	
	protected BaseAnalogFormat(final String desc, final Locale locale, final int digits, final String typeName) {
		_desc = desc;
		_typeName = typeName;
		_digits = digits;
	}
	
	@Override
	public String getTypeName() {
		return _typeName;
	}

	@Override
	public String getName() {
		return _desc;
	}

	@Override
	public FormattingCategories getCategory() {
		return FormattingCategories.ANALOG;
	}

	@Override
	public String format(Sample value) {
		// The number is widened to double whatever its boxed type. It is then passed, with the
		// digit count and the sample's unit, to the shared NumberSupport.UI instance, which builds
		// the string.
		return NumberSupport.UI.toUnitString(value.getNumber().doubleValue(), _digits, value.getUnit());
	}

}
