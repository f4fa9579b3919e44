/*
 * Holds one guideline: a position, an orientation and a cut type, plus an identifier, a display
 * name, a numeric id and an optional name. Every field is marked @JsonIgnore, so Jackson fills an
 * instance only through the create factory, which reads the "orientation", "cut" and "name"
 * properties and skips any other property. Position, identifier and display name never come from
 * JSON and are set afterwards through identify or the setters. An orientation label that maps to
 * NONE yields a blank instance whose isValid reports false, and convert copies the layout fields
 * into a GuidelineDescriptor.
 */
package app.guideline.model;

import android.annotation.SuppressLint;

import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Guideline implements Serializable {

    private static final long serialVersionUID = -4611838044722384720L;

    @JsonIgnore
    public CutType cutType = CutType.NONE;
    @JsonIgnore
    public String guidelineName = "";
    @JsonIgnore
    public long id;
    @JsonIgnore
    private String guidelineIdentifier = "";
    @JsonIgnore
    public String optionalName;
    @JsonIgnore
    public int position;
    @JsonIgnore
    public OrientationType orientationType = OrientationType.NONE;

    /**
     * Used only by create; keeps the NONE defaults, the empty identifier and name, and a null
     * optionalName.
     */
    @JsonIgnore
    private Guideline() {
    }

    @JsonIgnore
    public Guideline(int position, OrientationType orientationType, CutType cutType) {
        this.position = position;
        this.orientationType = orientationType;
        this.cutType = cutType;
    }

    @JsonIgnore
    public Guideline(long id, String guidelineIdentifier, String guidelineName, int position, OrientationType orientationType, CutType cutType) {
        this.id = id;
        this.guidelineIdentifier = guidelineIdentifier;
        this.guidelineName = guidelineName;
        this.position = position;
        this.orientationType = orientationType;
        this.cutType = cutType;
    }

    @JsonCreator
    public static Guideline create(@JsonProperty("orientation") String orientationLabel, @JsonProperty("cut") String cutLabel, @JsonProperty("name") String optionalName) {
        final OrientationType orientationType = OrientationType.fromLabel(orientationLabel);
        // An orientation mapped to NONE returns a blank instance at once, so the cut and name are
        // dropped even when given, and isValid then reports false.
        if (orientationType == OrientationType.NONE) return new Guideline();

        final Guideline guideline = new Guideline();
        guideline.orientationType = orientationType;
        guideline.cutType = CutType.fromLabel(cutLabel);
        // Only a non-null name is copied; the field already starts null, so a missing name leaves
        // it null either way.
        if (optionalName != null) guideline.optionalName = optionalName;
        return guideline;
    }

    /**
     * Drops id, identifier and guidelineName, because the descriptor carries only position,
     * orientation, cut and the optional name.
     */
    public GuidelineDescriptor convert() {
        return new GuidelineDescriptor(position, orientationType, cutType, optionalName);
    }

    public CutType getCutType() {
        return cutType;
    }

    public String getGuidelineIdentifier() {
        return guidelineIdentifier;
    }

    public String getGuidelineName() {
        return guidelineName;
    }

    public long getId() {
        return id;
    }

    public OrientationType getOrientationType() {
        return orientationType;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Sets in one call the identifier, display name and position that create never fills.
     */
    public void identify(String guidelineIdentifier, String guidelineName, int position) {
        this.guidelineIdentifier = guidelineIdentifier;
        this.guidelineName = guidelineName;
        this.position = position;
    }

    public boolean isValid() {
        return orientationType != OrientationType.NONE;
    }

    public void setCutType(CutType cutType) {
        this.cutType = cutType;
    }

    public void setGuidelineIdentifier(String guidelineIdentifier) {
        this.guidelineIdentifier = guidelineIdentifier;
    }

    public void setGuidelineName(String guidelineName) {
        this.guidelineName = guidelineName;
    }

    public void setOrientationType(OrientationType orientationType) {
        this.orientationType = orientationType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // Position is zero-padded to two digits, so 3 prints as 03, while orientation and cut are
        // left-aligned in 24 and 10 columns; a null optionalName prints as "null" inside quotes.
        return String.format("%1$s -> %2$s:\"%3$s\" %4$02d %5$-24s %6$-10s %7$-10s",
                getClass().getSimpleName(),
                guidelineIdentifier,
                guidelineName,
                position,
                orientationType,
                cutType,
                "\"" + optionalName + "\"");
    }
}
