/*
 * Maps an orientation record to a status code: 0 without an original, 2 when it also has a synced
 * status, otherwise 1.
 */
package app.detail;

import app.guideline.model.OrderRecord;
import java8.util.function.Function;

public final class StatusCodeMapper implements Function {

    public static final StatusCodeMapper INSTANCE = new StatusCodeMapper();

    @Override
    public Object apply(Object o) {
        OrderRecord orientation = (OrderRecord) o;

        // The original check comes first, so a record without an original is 0 even if
        // hasSyncedStatus is true.
        if (orientation.hasOriginal() == false) {
            return 0;
        }

        return orientation.hasSyncedStatus() ? 2 : 1;
    }
}
