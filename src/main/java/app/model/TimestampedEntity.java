/*
 * Base for serializable entities that carry creation, update and deletion times in epoch
 * milliseconds and print them one per line in toString.
 */
package app.model;

import android.text.TextUtils;

import java.io.Serializable;

public abstract class TimestampedEntity implements Serializable {

    public long createdAt = System.currentTimeMillis();
    /**
     * Field initializers run in declaration order, so a new entity starts with updatedAt equal to
     * createdAt.
     */
    public long updatedAt = createdAt;
    public long deletedAt = 0L;

    @Override
    public String toString() {
        return TextUtils.join("\n", new String[]{
                getClass().getSimpleName(),
                "createdAt: " + createdAt,
                "updatedAt: " + updatedAt,
                "deletedAt: " + deletedAt,
        });
    }
}
