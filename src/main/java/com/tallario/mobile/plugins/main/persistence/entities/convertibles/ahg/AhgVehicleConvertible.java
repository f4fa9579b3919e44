/*
 * Turns a JSON array of vehicle items into a list of Vehicle objects for the Convertible contract.
 * Jackson builds the instance through the delegating factory, which receives the whole array as
 * Item[]. convert() later streams those items and maps each one through Item.convert, keeping
 * array order. Only fin and id reach the Vehicle; the other item fields are parsed and exposed
 * through accessors but not used by the conversion.
 */
package com.tallario.mobile.plugins.main.persistence.entities.convertibles.ahg;

import app.guideline.model.Vehicle;
import app.guideline.model.convert.Convertible;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java8.util.function.Function;
import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AhgVehicleConvertible extends Convertible implements Serializable {

    private static final long serialVersionUID = -8634877308326057196L;

    @JsonIgnore
    private final Item[] items;

    public AhgVehicleConvertible() {
        this.items = new Item[0];
    }

    private AhgVehicleConvertible(final Item[] items) {
        this.items = items;
    }

    /*
     * Json factory function.
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static AhgVehicleConvertible create(final Item[] items) {
        // A JSON null delegates as a null array and is swapped for an empty one, so convert()
        // always has an array to stream and returns an empty list for it.
        return new AhgVehicleConvertible(items == null ? new Item[0] : items);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Vehicle> convert() {
        final Stream<Item> stream = RefStreams.of(items);
        final Function<Item, Vehicle> converter = Item::convert;
        final Stream<Vehicle> vehicles = stream.map(converter);
        // Result order matches the array; for items [{fin "A", id 1}, null] the list is
        // [Vehicle("A", 1), null], since a null item maps to a null entry.
        return vehicles.collect(Collectors.toList());
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item {

        @JsonProperty("id")
        private long id;

        @JsonProperty("fin")
        private String fin;

        @JsonProperty("model")
        private String model;

        @JsonProperty("type")
        private String type;

        @JsonProperty("color")
        private String color;

        @JsonProperty("location")
        private long location;

        @JsonIgnore
        public static Vehicle convert(final Item item) {
            if (item == null) {
                return null;
            }

            // Builds the Vehicle from the fin and the numeric id only; model, type, color and
            // location are dropped here.
            return new Vehicle(item.fin, item.id);
        }

        public String getColor() {
            return this.color;
        }

        public String getFin() {
            return this.fin;
        }

        public long getId() {
            return this.id;
        }

        public long getLocation() {
            return this.location;
        }

        public String getModel() {
            return this.model;
        }

        public String getType() {
            return this.type;
        }

        public void setColor(final String color) {
            this.color = color;
        }

        public void setFin(final String fin) {
            this.fin = fin;
        }

        public void setId(final long id) {
            this.id = id;
        }

        public void setLocation(final long location) {
            this.location = location;
        }

        public void setModel(final String model) {
            this.model = model;
        }

        public void setType(final String type) {
            this.type = type;
        }

    }

}
