/*
 * Models one location configuration that Jackson builds from the "identifier", "name", "remote"
 * and "override_disabled" keys, and writes it into preferences. The creator trims both strings and
 * returns null when either is null or blank, so every instance it builds has a usable identifier
 * and name. persist first clears all stored location keys and then writes the identifier, the
 * name, the vehicle settings and the override flag in that order. A location without vehicle
 * settings leaves its identifier and name stored but no override flag. compareTo orders locations
 * by name alone.
 */
package com.tallario.mobile.plugins.main.remote;

import android.text.TextUtils;

import app.camera.overlay.prefs.Prefs;
import app.prefs.UserConfigStore;
import app.prefs.UserSessionPrefs;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Keys the creator does not declare are dropped instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserConfigLocation implements Serializable, Comparable<UserConfigLocation> {

    private static final long serialVersionUID = -5367846729008858844L;

    @JsonIgnore
    private final String identifier;
    @JsonIgnore
    private final String name;
    @JsonIgnore
    private final UserConfigLocationRemote remote;
    @JsonIgnore
    private final Boolean overrideDisabled;

    @JsonIgnore
    private UserConfigLocation(String identifier, String name, UserConfigLocationRemote remote, Boolean overrideDisabled) {
        this.identifier = identifier;
        this.name = name;
        this.remote = remote;
        this.overrideDisabled = overrideDisabled;
    }

    @JsonIgnore
    public static void persist(UserConfigLocation location) {
        // A null location acts as a reset: the stored location keys are cleared and nothing is
        // written.
        if (location == null) {
            UserSessionPrefs.clearLocationConfig();
            return;
        }
        // An earlier location's keys go first, so none of them outlive it.
        UserSessionPrefs.clearLocationConfig();
        // Writes stop at the first failed put, so a failure can leave earlier keys updated and
        // later ones unset.
        boolean succeed = Prefs.putString("PREF_USER_CONFIG_LOCATION_ID", location.getIdentifier());
        succeed = succeed && Prefs.putString("PREF_USER_CONFIG_LOCATION_NAME", location.getName());

        UserConfigLocationRemote remote = location.getRemote();
        UserConfigLocationRemoteVehicles vehicles = remote != null ? remote.getVehicles() : null;
        if (vehicles != null) {
            succeed = succeed && Prefs.putString("PREF_USER_CONFIG_LOCATION_REMOTE_VEHICLES_CONVERTIBLE", vehicles.getConvertible());
            succeed = succeed && Prefs.putString("PREF_USER_CONFIG_LOCATION_REMOTE_VEHICLES_RESOURCE", vehicles.getResource());
            succeed = succeed && UserConfigStore.setRemoteVehicleHeaders(vehicles.getHeaders());
        } else {
            // the override flag is only stored together with the remote vehicle settings
            succeed = false;
        }

        // The flag maps null to -1, true to 1 and false to 0; it is written only when all earlier
        // writes succeeded, and the result of this last put is not checked.
        if (succeed) {
            Boolean overrideDisabled = location.isOverrideDisabled();
            if (overrideDisabled == null) {
                Prefs.putInt("PREF_USER_CONFIG_LOCATION_OVERRIDE_DISABLED", -1);
            } else {
                Prefs.putInt("PREF_USER_CONFIG_LOCATION_OVERRIDE_DISABLED", overrideDisabled ? 1 : 0);
            }
        }
    }

    @JsonCreator
    public static UserConfigLocation create(@JsonProperty("identifier") String identifier,
                                            @JsonProperty("name") String name,
                                            @JsonProperty("remote") UserConfigLocationRemote remote,
                                            @JsonProperty("override_disabled") Boolean overrideDisabled) {
        // Example: identifier "  A7 " is stored as "A7", while "   " makes the method return null,
        // which Jackson then uses as the value of the enclosing property.
        if (identifier == null || identifier.trim().isEmpty()) {
            return null;
        }
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        return new UserConfigLocation(identifier.trim(), name.trim(), remote, overrideDisabled);
    }

    @Override
    public int compareTo(UserConfigLocation another) {
        // Plain case-sensitive String order, so "Zone" sorts before "area"; two locations with the
        // same name compare as 0 even when their identifiers differ.
        return name.compareTo(another.getName());
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public UserConfigLocationRemote getRemote() {
        return remote;
    }

    public Boolean isOverrideDisabled() {
        return overrideDisabled;
    }

    @Override
    @JsonIgnore
    public String toString() {
        return TextUtils.join("\n", new String[] {
                getClass().getSimpleName(),
                "identifier: " + identifier,
                "name: " + name,
                "remote: " + remote,
                "override_disabled: " + overrideDisabled
        });
    }

}
