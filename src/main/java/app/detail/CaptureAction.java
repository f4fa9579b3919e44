package app.detail;

import app.guideline.model.OrderRecord;
import app.timing.DelayedJob;

/**
 * Finishes the carousel with this request as the result. The stored position is not used here.
 */
public final class CaptureAction implements DelayedJob.JobListener {
    public final CarouselItemBinder adapter;
    public final OrderRecord request;
    public final int position;

    @Override
    public final void onFinished() {
        this.adapter.sendResult(this.request);
    }

    public CaptureAction(CarouselItemBinder adapter, OrderRecord request, int position) {
        this.adapter = adapter;
        this.request = request;
        this.position = position;
    }
}
