/*
 * Bundles a carousel binder with one record, so that a Decision can carry the capture step as its
 * JobListener. onFinished runs whenever Decision.run is called.
 */
package app.detail;

import app.guideline.model.OrderRecord;
import app.timing.Decision;

/**
 * Finishes the carousel with this request as the result. The stored position is not used here.
 */
public final class CaptureAction implements Decision.JobListener {
    /**
     * The binder's sendResult receives the record.
     */
    public final CarouselItemBinder binder;
    public final OrderRecord request;
    public final int position;

    @Override
    public final void onFinished() {
        this.binder.sendResult(this.request);
    }

    public CaptureAction(CarouselItemBinder binder, OrderRecord request, int position) {
        this.binder = binder;
        this.request = request;
        this.position = position;
    }
}
