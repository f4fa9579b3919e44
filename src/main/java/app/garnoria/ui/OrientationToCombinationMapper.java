/*
 * Turns each OrientationType into a GuidelineDescriptor that carries the cut type fixed at
 * construction. One mapper applies one cut type to every orientation in a stream.
 */
package app.garnoria.ui;

import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import app.guideline.model.GuidelineDescriptor;

import java8.util.function.Function;

public final class OrientationToCombinationMapper implements Function<OrientationType, GuidelineDescriptor> {
    public final CutType cutType;

    public OrientationToCombinationMapper(final CutType type) {
        this.cutType = type;
    }

    /**
     * Example: with cutType BLUR, FRONT maps to a descriptor of 0, FRONT and BLUR, because
     * hasSkippedResult returns false for every OrientationType constant.
     */
    @Override
    public GuidelineDescriptor apply(final OrientationType type) {
        // Position 0 is a placeholder that saveOrders overwrites. Orientations with a skipped
        // result always get CutType.NONE, whatever cut type was chosen.
        return new GuidelineDescriptor(
                0,
                type,
                type.hasSkippedResult()
                        ? CutType.NONE
                        : cutType
        );
    }
}
