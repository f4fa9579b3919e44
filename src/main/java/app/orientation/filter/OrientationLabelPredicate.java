package app.orientation.filter;

import com.tallario.mobile.plugin.types.OrientationType;

import h.a.s.m_2;

public final class OrientationLabelPredicate implements m_2 {

    public final String label;

    public OrientationLabelPredicate(String label) {
        this.label = label;
    }

    /**
     * label must be non-null. A null old label never matches.
     */
    @Override
    public boolean test(Object orientationType) {
        return this.label.equals(((OrientationType) orientationType).getOldLabel());
    }
}
