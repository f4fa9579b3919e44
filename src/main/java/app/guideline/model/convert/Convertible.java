/*
 * Base for payload shapes that yield a list of Vehicle objects, with from picking a subclass by
 * its simple class name. from streams the fixed KNOWN_CONVERTIBLES list through a SimpleNameFilter
 * and instantiates the first match through its no-argument constructor.
 */
package app.guideline.model.convert;

import com.tallario.mobile.plugins.main.persistence.entities.convertibles.ahg.AhgVehicleConvertible;

import app.guideline.model.Vehicle;

import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

import java.util.List;

public abstract class Convertible {

    private static final Class[] KNOWN_CONVERTIBLES = new Class[]{ArrayConvertible.class, AhgVehicleConvertible.class};

    public static boolean matchesSimpleName(String simpleName, Class convertibleClass) {
        // Makes the same exact, case-sensitive comparison as SimpleNameFilter.test; from uses the
        // filter, not this method.
        return simpleName.equals(convertibleClass.getSimpleName());
    }

    public static Convertible from(String convertibleSimpleClassName) {
        // Null or empty names return null before any lookup.
        if (convertibleSimpleClassName == null || convertibleSimpleClassName.isEmpty()) return null;

        Stream convertibles = RefStreams.of(KNOWN_CONVERTIBLES);
        SimpleNameFilter filter = new SimpleNameFilter(convertibleSimpleClassName);
        // An unmatched name leaves this null; newInstance then throws, and the catch below turns
        // that into a null result.
        Class convertibleClass = (Class) convertibles.filter(filter).findFirst().orElse(null);
        try {
            return (Convertible) convertibleClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public abstract List<Vehicle> convert();
}
