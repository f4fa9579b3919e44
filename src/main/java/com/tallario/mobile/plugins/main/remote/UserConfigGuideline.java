/*
 * Represents one named guideline with its camera combinations, built either from JSON or from
 * combinations already stored. create checks and normalizes server data, keeps at most one valid
 * combination per orientation and stamps each with the guideline's identifier, name and index.
 * from rebuilds an instance from a Guideline array whose first entry carries that identity.
 * persist writes the selected guideline's identifier and name to preferences and replaces the
 * stored order configurations with descriptors of its combinations. Instances compare by name.
 */
package com.tallario.mobile.plugins.main.remote;

import android.text.TextUtils;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.guideline.model.Guideline;
import app.guideline.model.GuidelineDescriptor;
import com.tallario.mobile.plugin.types.OrientationType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java8.util.function.Function;
import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserConfigGuideline implements Serializable, Comparable<UserConfigGuideline> {

    private static final long serialVersionUID = -7945519656965727570L;

    @JsonIgnore
    private final String identifier;

    @JsonIgnore
    private final String name;

    @JsonIgnore
    private final LinkedList<Guideline> combinations;

    @JsonIgnore
    @SuppressWarnings("unchecked")
    public static void persist(final UserConfigGuideline userConfigGuideline) {
        if (userConfigGuideline == null) {
            Prefs.remove("PREF_USER_CONFIG_GUIDELINE_ID");
            Prefs.remove("PREF_USER_CONFIG_GUIDELINE_NAME");
        } else {
            Prefs.putString("PREF_USER_CONFIG_GUIDELINE_ID", userConfigGuideline.getIdentifier());
            Prefs.putString("PREF_USER_CONFIG_GUIDELINE_NAME", userConfigGuideline.getName());

            // Each combination becomes a GuidelineDescriptor in list order, and the whole set
            // replaces the stored configurations in one call.
            final Stream<Guideline> stream = RefStreams.of(userConfigGuideline.getCombinations().toArray(new Guideline[0]));
            final Function<Guideline, GuidelineDescriptor> converter = Guideline::convert;
            final Stream<GuidelineDescriptor> orderConfigs = stream.map(converter);
            AppDataAccess.replaceOrderConfigs(orderConfigs.collect(Collectors.toList()));
        }
    }

    @JsonIgnore
    private UserConfigGuideline(
            final String identifier,
            final String name,
            final LinkedList<Guideline> combinations
    ) {
        this.identifier = identifier;
        this.name = name;
        this.combinations = combinations;
    }

    /*
     * Json factory function.
     */
    @JsonCreator
    public static UserConfigGuideline create(
            @JsonProperty("identifier") final String identifier,
            @JsonProperty("name") final String name,
            @JsonProperty("combinations") final LinkedList<Guideline> combinations
    ) {
        // Returns null for a blank identifier, a blank name or no combinations; UserConfig.create
        // removes such null entries from its list.
        if (identifier == null || identifier.trim().isEmpty()) {
            return null;
        }

        if (name == null || name.trim().isEmpty()) {
            return null;
        }

        if (combinations == null || combinations.isEmpty()) {
            return null;
        }

        int i;
        final LinkedList<Guideline> validCombinations = new LinkedList<>();

        // Keep only valid combinations, at most one per orientation type.
        for (final Guideline combination : combinations) {
            // The first valid combination wins for each orientation: [A front, B rear, C front]
            // keeps [A, B] and drops C.
            if (combination != null && combination.isValid()) {
                final Stream<Guideline> stream = RefStreams.of(validCombinations.toArray(new Guideline[0]));
                final Function<Guideline, OrientationType> orientationGetter = Guideline::getOrientationType;
                final Stream<OrientationType> orientations = stream.map(orientationGetter);

                if (!orientations.collect(Collectors.toList()).contains(combination.orientationType)) {
                    validCombinations.add(combination);
                }
            }
        }

        // Indices follow the filtered order, so in that example A gets 0 and B gets 1; if no
        // combination was valid, the guideline is still returned, with an empty list.
        for (i = 0; i < validCombinations.size(); ++i) {
            validCombinations.get(i).identify(identifier.trim(), name.trim(), i);
        }

        return new UserConfigGuideline(
                identifier.trim(),
                name.trim(),
                validCombinations
        );
    }

    @JsonIgnore
    public static UserConfigGuideline from(final Guideline[] combinations) {
        if (combinations == null || combinations.length <= 0) {
            return null;
        }

        // Identity is read from the first combination only; the remaining entries are taken as
        // they are, with no checks and no removal of duplicates.
        final Guideline combination = combinations[0];

        if (combination == null) {
            return null;
        }

        final String identifier = combination.getGuidelineIdentifier();

        if (identifier.isEmpty()) {
            return null;
        }

        final String name = combination.getGuidelineName();

        if (name.isEmpty()) {
            return null;
        }

        return new UserConfigGuideline(
                identifier,
                name,
                new LinkedList<>(Arrays.asList(combinations))
        );
    }

    @Override
    public int compareTo(final UserConfigGuideline obj) {
        // Plain String comparison, so it is case-sensitive: "Zebra" sorts before "apple" because
        // uppercase letters have lower code points.
        return this.name.compareTo(obj.name);
    }

    public LinkedList<Guideline> getCombinations() {
        return this.combinations;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getName() {
        return this.name;
    }

    @Override
    @JsonIgnore
    public String toString() {
        // Shows the number of combinations rather than their contents.
        return TextUtils.join("\n", new String[] {
                "identifier: " + this.identifier,
                "name: " + this.name,
                "combinations: " + this.combinations.size()
        });
    }

}
