package app.guideline.model.convert;

import app.guideline.model.Vehicle;

import h.a.s.h_2;

public final class VehicleConverter implements h_2 {

    public static final VehicleConverter INSTANCE = new VehicleConverter();

    /**
     * null stays null. Any other input must be an ArrayConvertible.Element, or the cast throws.
     */
    @Override
    public final Object a(Object inputElement) {
        return ((ArrayConvertible.Element) inputElement) != null ? new Vehicle(null, 0L) : null;
    }
}
