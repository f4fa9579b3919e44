/*
 * Maps the integers 0, 1 and 2 to the OFF, LOW and HIGH levels for Jackson. Any other number falls
 * back to LOW; toInt gives back the stored number.
 */
package com.tallario.mobile.plugins.main.remote.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java8.util.stream.RefStreams;

public enum SensorSensibility {

    OFF(0),
    LOW(1),
    HIGH(2);

    @JsonIgnore
    private final int value;

    @JsonIgnore
    SensorSensibility(int value) {
        this.value = value;
    }

    @JsonCreator
    public static SensorSensibility fromInt(final int value) {
        // Linear search over the three constants; example: 2 gives HIGH, while 7 or -1 gives LOW.
        return RefStreams.of(SensorSensibility.values())
                .filter(item -> item.value == value)
                .findFirst()
                .orElse(SensorSensibility.LOW);
    }

    @JsonIgnore
    public int toInt() {
        return value;
    }

}
