package app.guideline.model.convert;

import app.guideline.model.Vehicle;

import e.e.a.a.o;
import e.e.a.a.p;

import h.a.t.a2;
import h.a.t.k0;
import h.a.t.l0;
import h.a.t.p1;
import h.a.t.z1;

import java.io.Serializable;
import java.util.List;

@p(ignoreUnknown = true)
public class ArrayConvertible extends Convertible implements Serializable {

    /**
     * Starts empty, so convert() on an unpopulated instance yields an empty list.
     */
    @o
    public final Element[] elements = new Element[0];

    @Override
    public List<Vehicle> convert() {
        final a2 array = z1.a(elements);
        a2 vehicles = ((p1) array).v(VehicleConverter.INSTANCE);
        k0 collector = l0.b();
        return (List<Vehicle>) ((p1) vehicles).r(collector);
    }

    @p(ignoreUnknown = true)
    public static class Element {
    }
}
