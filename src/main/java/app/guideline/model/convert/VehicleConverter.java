/*
 * Stateless stream function that maps each ArrayConvertible.Element to a Vehicle with the same VIN
 * and sort; ArrayConvertible.convert uses the one shared INSTANCE.
 */
package app.guideline.model.convert;

import app.guideline.model.Vehicle;

import java8.util.function.Function;

public final class VehicleConverter implements Function {

    public static final VehicleConverter INSTANCE = new VehicleConverter();

    @Override
    public final Object apply(Object inputElement) {
        final ArrayConvertible.Element element = (ArrayConvertible.Element) inputElement;
        // A null element maps to null rather than throwing.
        return element != null ? new Vehicle(element.vin, element.sort) : null;
    }
}
