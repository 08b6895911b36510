package com.miredex.apps.cebomultilogger.plugins;

/**
 * Encapsulates a sample to a single unit of measurement taken at
 * a point in time.
 * 
 * Samples consist of a type, a numeric value and a string holding
 * either the unit or the string value.
 */
public class Sample {

	public enum Type {
		/**
		 * Size in bytes per value. STRING reports 0 because it has no fixed width. INT and FLOAT
		 * share 4, and LONG and DOUBLE share 8.
		 */
		STRING(0), BYTE(1), SHORT(2), INT(4), LONG(8), FLOAT(4), DOUBLE(8);

		private final int _byteSize;

		public int getByteSize() { return _byteSize; }

		private Type(int byteSize) {
			this._byteSize = byteSize;
		}
	}

	private final Type _type;
	private final Number _number;
	private final String _string;

	public Type getType() { return _type; }

	public String getString() { return _string; }
	public Number getNumber() { return _number; }
	/**
	 * The unit and the string value share one field, so getUnit on a STRING sample returns its
	 * string value.
	 */
	public String getUnit() { return _string; }

	/**
	 * Construct string based sample instance. Its numeric
	 * value is 0.
	 * 
	 * @param string String of value 
	 */
	public Sample(String string) {
		_type = Type.STRING;
		_number = 0; _string = string;
	}

	/**
	 * Construct string based sample instance with undefined type.
	 * Do not use this constructor if sample of type INT is to be
	 * constructed, instead use the int based constructor.
	 * 
	 * @param type Type of value
	 * @param unit Unit of value
	 */
	public Sample(Type type, String unit) {
		// The number is always 0 here, even for numeric types, so only the type tag and the unit
		// carry information.
		_type = type;
		_number = 0; _string = unit;
	}

	/**
	 * Constructor for BYTE sample type.
	 * @param value Value
	 * @param unit Unit
	 */
	public Sample(byte value, String unit) {
		_type = Type.BYTE;
		_number = new Byte(value);
		_string = unit;
	}

	/**
	 * Constructor for SHORT sample type.
	 * 
	 * @param value Value
	 * @param unit Unit
	 */
	public Sample(short value, String unit) {
		_type = Type.SHORT;
		_number = new Short(value);
		_string = unit;
	}

	/**
	 * Constructor for INT sample type.
	 * 
	 * @param value Value
	 * @param unit Unit
	 */
	public Sample(int value, String unit) {
		_type = Type.INT;
		_number = new Integer(value);
		_string = unit;
	}

	/**
	 * Constructor for LONG sample type.
	 * 
	 * @param value Value
	 * @param unit Unit
	 */
	public Sample(long value, String unit) {
		_type = Type.LONG;
		_number = new Long(value);
		_string = unit;
	}

	/**
	 * Constructor for FLOAT sample type.
	 * 
	 * @param value Value
	 * @param unit Unit
	 */
	public Sample(float value, String unit) {
		_type = Type.FLOAT;
		_number = new Float(value);
		_string = unit;
	}

	/**
	 * Constructor for DOUBLE sample type.
	 * 
	 * @param value Value
	 * @param unit Unit
	 */
	public Sample(double value, String unit) {
		_type = Type.DOUBLE;
		_number = new Double(value);
		_string = unit;
	}

	@Override
	public String toString() {
		// The value is narrowed to float before formatting, so LONG or DOUBLE samples may lose
		// precision. For example, 16777217L becomes 16777216.
		return NumberSupport.EXPORT.toUnitString(_number.floatValue(), _string) + " / " + _type.toString();
	}

}
