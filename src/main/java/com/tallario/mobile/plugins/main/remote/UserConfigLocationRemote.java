/*
 * Wraps the optional vehicle settings found under a location's "remote" key. Its creator accepts
 * any input and always returns an instance, even when "vehicles" is absent or its own creator
 * rejected it. Callers must therefore null-check getVehicles, as UserConfigLocation.persist does.
 */
package com.tallario.mobile.plugins.main.remote;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserConfigLocationRemote implements Serializable {

    private static final long serialVersionUID = -884571598005525163L;

    @JsonIgnore
    private final UserConfigLocationRemoteVehicles vehicles;

    @JsonIgnore
    private UserConfigLocationRemote(UserConfigLocationRemoteVehicles vehicles) {
        this.vehicles = vehicles;
    }

    @JsonCreator
    public static UserConfigLocationRemote create(@JsonProperty("vehicles") UserConfigLocationRemoteVehicles vehicles) {
        // Never returns null, so a "remote" object with no usable vehicles still yields an
        // instance whose vehicles field is null.
        return new UserConfigLocationRemote(vehicles);
    }

    public UserConfigLocationRemoteVehicles getVehicles() {
        return vehicles;
    }

    @Override
    @JsonIgnore
    public String toString() {
        return TextUtils.join("\n", new String[] {
                getClass().getSimpleName(),
                "vehicles: " + vehicles
        });
    }

}
