/*
 * Static registry shared across the app: Room databases keyed by class, a lock and the
 * application.
 */
package app.registry;

import android.app.Application;

import androidx.room.RoomDatabase;

import java.util.HashMap;
import java.util.Map;

public class AppRegistry {

    public static final Map<Class, RoomDatabase> services = new HashMap<>();

    public static final Object lock = new Object();

    public static Application application = null;

}
