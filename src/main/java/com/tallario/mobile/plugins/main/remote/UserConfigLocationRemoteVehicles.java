/*
 * Holds the remote vehicle settings of a location: the "convertible" and "resource" strings plus a
 * map of request headers. The Jackson creator rejects the whole object by returning null when
 * either string is null or blank, trims both, and turns a missing header map into an empty one.
 * Instances are immutable apart from the header map, which is stored as the same reference it was
 * given. UserConfigLocation.persist reads all three values to write its preferences.
 */
package com.tallario.mobile.plugins.main.remote;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserConfigLocationRemoteVehicles implements Serializable {

    private static final long serialVersionUID = -3403637134328003993L;

    @JsonIgnore
    private final String convertible;
    @JsonIgnore
    private final String resource;
    @JsonIgnore
    private final Map<String, String> headers;

    @JsonIgnore
    private UserConfigLocationRemoteVehicles(String convertible, String resource, Map<String, String> headers) {
        this.convertible = convertible;
        this.resource = resource;
        this.headers = headers;
    }

    @JsonCreator
    public static UserConfigLocationRemoteVehicles create(@JsonProperty("convertible") String convertible,
                                                          @JsonProperty("resource") String resource,
                                                          @JsonProperty("headers") Map<String, String> headers) {
        if (convertible == null || convertible.trim().isEmpty()) {
            return null;
        }
        if (resource == null || resource.trim().isEmpty()) {
            return null;
        }

        // Replacing null here lets toString call headers.size() and lets persist pass a map
        // without a null check.
        if (headers == null) {
            headers = new HashMap<>();
        }

        return new UserConfigLocationRemoteVehicles(convertible.trim(), resource.trim(), headers);
    }

    /**
     * For an instance built by create both strings are non-blank after trimming, so this returns
     * true for them.
     */
    public boolean areApproachable() {
        return !convertible.isEmpty() && !resource.isEmpty();
    }

    public String getConvertible() {
        return convertible;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getResource() {
        return resource;
    }

    @Override
    @JsonIgnore
    public String toString() {
        // Only the number of headers is printed, not their names or values.
        return TextUtils.join("\n", new String[] {
                getClass().getSimpleName(),
                "convertible: " + convertible,
                "resource: " + resource,
                "headers: " + headers.size()
        });
    }

}
