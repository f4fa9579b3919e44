/*
 * Turns each GuidelineDescriptor into a new OrderRecord bound to the fixed order, location and
 * guideline ids given at construction. Other input types throw ClassCastException.
 */
package app.handlers;

import app.guideline.model.GuidelineDescriptor;
import app.guideline.model.OrderRecord;

public final class VehicleMapper implements java8.util.function.Function<Object, Object> {
   public final String orderId;
   public final String locationId;
   public final String guidelineId;

   @Override
   public final Object apply(Object obj) {
      return new OrderRecord(this.orderId, (GuidelineDescriptor)obj, this.locationId, this.guidelineId);
   }

   public VehicleMapper(String orderId, String locationId, String guidelineId) {
      this.orderId = orderId;
      this.locationId = locationId;
      this.guidelineId = guidelineId;
   }
}
