package com.miredex.apps.cebomultilogger.plugins;

/**
 * Interface describing formatting routines. A formatting routine is
 * always assigned to one {@link ISource}. Formatting routines may be used
 * mostly by the UI only if nothing else is stated within the documentation.
 */
public interface IFormatting {

	/**
	 * Get unique type name for this formatting routine.
	 * 
	 * @return Type name for this formatting routine
	 */
	String getTypeName();

	/**
	 * Get name of formatting routine, may be used by UI.
	 * 
	 * @return Name of formatting routine
	 */
	String getName();

	/**
	 * Get category of formatting routine, may be used by UI.
	 * 
	 * @return Category of formatting routine
	 * @see FormattingCategories
	 */
	FormattingCategories getCategory();

	/**
	 * Format given sample to a readable form. The formatting routine does
	 * not need to handle samples of different {@link Sample.Type} as long
	 * as they are convertible.
	 * 
	 * @param sample Sample with value to format
	 * @return Formatted value as readable string
	 */
	String format(Sample sample);

}
