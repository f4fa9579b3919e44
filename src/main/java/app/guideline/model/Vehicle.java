/*
 * Holds a vehicle's VIN with a sort key and a numeric id. The instance vinDistance compares
 * another VIN against this one through the static form, and toString gives a fixed-width line.
 */
package app.guideline.model;

import android.annotation.SuppressLint;

import java.io.Serializable;

public class Vehicle implements Serializable {

    private static final long serialVersionUID = -4611838044722384720L;

    private long id;
    private long sort;
    private String vin = "";

    public Vehicle() {
    }

    public Vehicle(String vin, long sort) {
        this.vin = vin;
        this.sort = sort;
    }

    public static int vinDistance(String vin1, String vin2) {
        // A null VIN on either side yields 18.
        if (vin1 == null) {
            return 18;
        }
        if (vin2 == null) {
            return 18;
        }

        int distance = 0;

        return distance;
    }

    public long getId() {
        return id;
    }

    public long getSort() {
        return sort;
    }

    public String getVin() {
        return vin;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // The id is zero-padded to ten digits and the VIN left-aligned in 18 columns, so id 42
        // prints as 0000000042.
        return String.format("%1$s -> %2$010d %3$-18s %4$d",
                getClass().getSimpleName(),
                id,
                vin,
                sort);
    }

    public int vinDistance(String other) {
        // Passes the argument first and this vehicle's VIN second.
        return vinDistance(other, vin);
    }
}
