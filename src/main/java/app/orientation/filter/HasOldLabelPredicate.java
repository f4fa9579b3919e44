package app.orientation.filter;

import com.tallario.mobile.plugin.types.OrientationType;

import h.a.s.m_2;

public final class HasOldLabelPredicate implements m_2 {

    public static final HasOldLabelPredicate INSTANCE = new HasOldLabelPredicate();

    /**
     * Keeps only orientation types that carry a non-null old label.
     */
    @Override
    public boolean test(Object orientationType) {
        return ((OrientationType) orientationType).getOldLabel() != null;
    }
}
