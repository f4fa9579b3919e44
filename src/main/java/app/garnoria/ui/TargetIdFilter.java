/*
 * Stream predicate that keeps order summaries whose orderId equals the given id; targetId must not
 * be null, since equals is called on it.
 */
package app.garnoria.ui;

import app.guideline.model.OrderSummary;

import java8.util.function.Predicate;

public final class TargetIdFilter implements Predicate<OrderSummary> {
    public final String targetId;

    public TargetIdFilter(final String targetId) {
        this.targetId = targetId;
    }

    @Override
    public boolean test(OrderSummary filtered) {
        return this.targetId.equals(filtered.orderId);
    }
}
