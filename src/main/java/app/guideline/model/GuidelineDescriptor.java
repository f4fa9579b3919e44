package app.guideline.model;

import android.annotation.SuppressLint;

import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import e.e.a.a.h_2;
import e.e.a.a.o;
import e.e.a.a.w;

import java.io.Serializable;

public class GuidelineDescriptor implements Serializable {

    /**
     * Shared UID. Changing it breaks reading previously serialized descriptors.
     */
    private static final long serialVersionUID = -4611838044722384720L;

    @o
    public CutType cutType = CutType.NONE;
    @o
    public String name;
    @o
    public int position;
    @o
    public OrientationType orientationType = OrientationType.NONE;

    public GuidelineDescriptor() {
    }

    @o
    public GuidelineDescriptor(int position, OrientationType orientationType, CutType cutType) {
        // With a null name, OrderRecord.resolveName falls back to the orientation name.
        this(position, orientationType, cutType, null);
    }

    @o
    public GuidelineDescriptor(int position, OrientationType orientationType, CutType cutType,
                               String name) {
        this.position = position;
        this.orientationType = orientationType;
        this.cutType = cutType;
        this.name = name;
    }

    /**
     * Returns null for an unknown orientation, unlike Guideline.create, so callers must
     * null-check. The name is assigned even when null.
     */
    @h_2
    public static GuidelineDescriptor create(@w("orientation") String orientationLabel,
                                             @w("cut") String cutLabel,
                                             @w("name") String optionalName) {
        final OrientationType orientationType = OrientationType.fromLabel(orientationLabel);
        if (orientationType == OrientationType.NONE) return null;

        final GuidelineDescriptor guideline = new GuidelineDescriptor();
        guideline.orientationType = orientationType;
        guideline.cutType = CutType.fromLabel(cutLabel);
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
        // The name is not printed. Position is zero-padded to two digits.
        return String.format("%1$s -> %2$02d %3$-24s %4$-10s",
                getClass().getSimpleName(),
                position,
                orientationType,
                cutType);
    }
}
