package app.handlers;

import app.guideline.model.GuidelineDescriptor;
import app.guideline.model.OrderRecord;

/**
 * Maps each incoming GuidelineDescriptor to an OrderRecord, with the three constructor strings in
 * fixed argument positions around it.
 */
public final class VehicleMapper implements java8.util.function.Function<Object, Object> {
   public final String firstString;
   public final String secondString;
   public final String thirdString;

   @Override
   public final Object apply(Object obj) {
      return new OrderRecord(this.firstString, (GuidelineDescriptor)obj, this.secondString, this.thirdString);
   }

   public VehicleMapper(String str, String str2, String str3) {
      this.firstString = str;
      this.secondString = str2;
      this.thirdString = str3;
   }
}
