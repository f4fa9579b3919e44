package app.garnoria.ui;

import app.guideline.model.OrderSummary;

import h.a.s.m_2;

public final class TargetIdFilter implements m_2<OrderSummary> {
    public final String targetId;

    public TargetIdFilter(final String targetId) {
        this.targetId = targetId;
    }

    @Override
    public boolean test(OrderSummary filtered) {
        // targetId must not be null. A null orderId simply fails the match.
        return this.targetId.equals(filtered.orderId);
    }
}
