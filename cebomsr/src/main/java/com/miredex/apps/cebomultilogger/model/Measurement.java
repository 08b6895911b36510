/*
 * Immutable value carrying its value type and unit, with one constructor per primitive type whose
 * type tag matches the boxed value it stores.
 */
package com.miredex.apps.cebomultilogger.model;

public class Measurement {
	private final ValueType type;
	private final Number value;
	private final String unit;
	
	public ValueType getType() {
		return type;
	}
	
	public String getUnit() {
		return unit;
	}

	public Number getValue() {
		return value;
	}
	
	public String getSuffix() {
		return unit;
	}

	/**
	 * Message measurements keep their text in the unit field with a value of zero, so getUnit and
	 * getSuffix both return the message.
	 */
	public Measurement(String message) {
		type = ValueType.STRING;
		value = 0;
		unit = message;
	}
	
	/**
	 * Gives a zero value tagged with whatever type the caller passes, so the tag need not match
	 * the boxed Integer.
	 */
	public Measurement(ValueType valueType, String unit) {
		type = valueType;
		value = 0;
		this.unit = unit;
	}
	
	public Measurement(byte value, String unit) {
		type = ValueType.BYTE;
		this.value = new Byte(value);
		this.unit = unit;
	}
	public Measurement(short value, String unit) {
		type = ValueType.SHORT;
		this.value = new Short(value);
		this.unit = unit;
	}
	public Measurement(int value, String unit) {
		type = ValueType.INT;
		this.value = new Integer(value);
		this.unit = unit;
	}
	public Measurement(long value, String unit) {
		type = ValueType.LONG;
		this.value = new Long(value);
		this.unit = unit;
	}

	public Measurement(float value, String unit) {
		type = ValueType.FLOAT;
		this.value = new Float(value);
		this.unit = unit;
	}
	public Measurement(double value, String unit) {
		type = ValueType.DOUBLE;
		this.value = new Double(value);
		this.unit = unit;
	}

	@Override
	public String toString() {
		// The value passes through float and the three-digit EXPORT formatter, so 1.5 with unit V
		// begins "1.500 V" under a locale that uses a dot.
		return NumberFormatter.EXPORT.formatWithUnit(value.floatValue(), unit) + " / " + type.toString();
	}

}
