/*
 * Reads a JSON array of vin and sort objects and turns it into Vehicle objects. Jackson binds the
 * whole array to elements through the delegating create factory, which swaps a null array for an
 * empty one, so convert always has an array to stream. convert maps each Element through the
 * shared VehicleConverter and collects the results in order into a list.
 */
package app.guideline.model.convert;

import app.guideline.model.Vehicle;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON body is a bare array of {vin, sort} elements.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArrayConvertible extends Convertible implements Serializable {

    @JsonIgnore
    public final Element[] elements;

    /**
     * The public no-argument constructor lets Convertible.from create an empty instance by
     * reflection.
     */
    public ArrayConvertible() {
        this(new Element[0]);
    }

    private ArrayConvertible(final Element[] elements) {
        this.elements = elements;
    }

    /*
     * Json factory function: the whole JSON value binds to the element array.
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static ArrayConvertible create(final Element[] elements) {
        return new ArrayConvertible(elements == null ? new Element[0] : elements);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Vehicle> convert() {
        final Stream array = RefStreams.of(elements);
        // A null entry in the array becomes a null entry in the list, since VehicleConverter
        // returns null for it.
        Stream vehicles = array.map(VehicleConverter.INSTANCE);
        return (List<Vehicle>) vehicles.collect(Collectors.toList());
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Element {

        @JsonProperty("vin")
        public String vin;

        /**
         * An element without sort keeps 0, and one without vin keeps a null VIN.
         */
        @JsonProperty("sort")
        public long sort;
    }
}
