/*
 * Holds a fixed reference to a DetailActivity for the code that is given this object.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.DetailActivity;

public final class DetailActivityRef<T> {
    public final DetailActivity activity;

    public DetailActivityRef(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }
}
