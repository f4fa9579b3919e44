/*
 * Carries the layout part of a guideline: position, orientation, cut type and an optional name,
 * without identifier or id. It is built by Guideline.convert, by the constructors, or by Jackson
 * via the create factory, which reads "orientation", "cut" and "name". Unlike Guideline.create,
 * the factory returns null rather than a blank object when the orientation label maps to NONE.
 * Position is never read from JSON and stays 0 until set.
 */
package app.guideline.model;

import android.annotation.SuppressLint;

import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class GuidelineDescriptor implements Serializable {

    private static final long serialVersionUID = -4611838044722384720L;

    @JsonIgnore
    public CutType cutType = CutType.NONE;
    @JsonIgnore
    public String name;
    @JsonIgnore
    public int position;
    @JsonIgnore
    public OrientationType orientationType = OrientationType.NONE;

    public GuidelineDescriptor() {
    }

    @JsonIgnore
    public GuidelineDescriptor(int position, OrientationType orientationType, CutType cutType) {
        // A null name here makes OrderRecord.resolveName later fall back to the orientation's
        // name.
        this(position, orientationType, cutType, null);
    }

    @JsonIgnore
    public GuidelineDescriptor(int position, OrientationType orientationType, CutType cutType,
                               String name) {
        this.position = position;
        this.orientationType = orientationType;
        this.cutType = cutType;
        this.name = name;
    }

    @JsonCreator
    public static GuidelineDescriptor create(@JsonProperty("orientation") String orientationLabel,
                                             @JsonProperty("cut") String cutLabel,
                                             @JsonProperty("name") String optionalName) {
        final OrientationType orientationType = OrientationType.fromLabel(orientationLabel);
        // A NONE orientation returns null instead of an instance, so callers of this factory must
        // handle a null descriptor.
        if (orientationType == OrientationType.NONE) return null;

        final GuidelineDescriptor guideline = new GuidelineDescriptor();
        guideline.orientationType = orientationType;
        guideline.cutType = CutType.fromLabel(cutLabel);
        // Copied as given, null included.
        guideline.name = optionalName;
        return guideline;
    }

    public CutType getCutType() {
        return cutType;
    }

    public String getName() {
        return name;
    }

    public OrientationType getOrientationType() {
        return orientationType;
    }

    public int getPosition() {
        return position;
    }

    public void setCutType(CutType cutType) {
        this.cutType = cutType;
    }

    public void setName(String optionalName) {
        this.name = optionalName;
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
        // The name is left out of the text; position is zero-padded to two digits, so 7 prints as
        // 07.
        return String.format("%1$s -> %2$02d %3$-24s %4$-10s",
                getClass().getSimpleName(),
                position,
                orientationType,
                cutType);
    }
}
