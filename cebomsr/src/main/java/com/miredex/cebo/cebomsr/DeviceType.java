package com.miredex.cebo.cebomsr;

/**
 * The constructor is private, so these four constants are the only instances, and fromId hands
 * back the same objects; identity comparison is therefore enough.
 */
public final class DeviceType {

    /**
     * Gets the ID.
     *
     * @return the ID.
     */
    int getId() {
        return id;
    }

    /**
     * Gets the label.
     *
     * @return the label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Special ID for all types.
     */
    public static final DeviceType ALL = new DeviceType(-827326464, "All");

    /**
     * Special ID for USB devices.
     */
    public static final DeviceType USB = new DeviceType(-827326463, "Usb");

    public static final DeviceType CEBO_LC = new DeviceType(-827326448, "CeboLC");

    public static final DeviceType CEBO_STICK = new DeviceType(-827326447, "CeboStick");

    /**
     * ID.
     */
    private final int id;

    /**
     * Internal label.
     */
    private final String label;

    /**
     * Creates a new device type.
     *
     * @param id    ID.
     * @param label Label.
     */
    private DeviceType(final int id, final String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Gets a device type from ID.
     *
     * @param value The ID of the device type.
     * @return device type.
     */
    static DeviceType fromId(final int value) {
        // Each case must stay in step with a constant's id. Any other value throws
        // IndexOutOfBoundsException rather than returning null.
        switch (value) {
            case -827326464:
                return ALL;
            case -827326463:
                return USB;
            case -827326448:
                return CEBO_LC;
            case -827326447:
                return CEBO_STICK;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String toString() {
        // Gives the label, e.g. "CeboLC" for CEBO_LC.
        return getLabel();
    }
}
