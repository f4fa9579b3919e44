/*
 * Builds or reuses the shared Room database the first time this class is touched, inside its
 * static initializer. The lookup in AppRegistry.services happens under AppRegistry.lock, so a
 * database already registered there is reused instead of a second one being opened.
 */
package app.persistence;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tallario.mobile.plugins.main.persistence.MainPluginDatabase;

import app.registry.AppRegistry;

import java.util.Map;

/**
 * Opens MainPluginDatabase once when this class initializes and shares it through
 * AppRegistry.services.
 */
public class DatabaseHolder {
    public static final MainPluginDatabase database;

    static {
        MigrationRegistry registry = MigrationRegistry.INSTANCE;
        RoomDatabase instance;
        // One shared instance per database class
        synchronized (AppRegistry.lock) {
            Map<Class, RoomDatabase> databases = AppRegistry.services;
            if (databases.containsKey(MainPluginDatabase.class)) {
                instance = databases.get(MainPluginDatabase.class);
            } else {
                // Derived from the class's simple name: MainPluginDatabase becomes
                // mainplugindatabase.db.
                String name = MainPluginDatabase.class.getSimpleName().toLowerCase() + ".db";
                Application app = AppRegistry.application;
                if (name == null || name.trim().length() == 0) {
                    throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                }
                RoomDatabase.Builder<MainPluginDatabase> builder = Room.databaseBuilder(app, MainPluginDatabase.class, name);
                // MigrationRegistry configures the builder before build, so its settings apply to
                // this instance.
                registry.addMigrations(builder);
                Class<MainPluginDatabase> databaseClass = MainPluginDatabase.class;
                instance = builder.build();
                // Stored under its class so that later lookups find it instead of building it
                // again.
                databases.put(databaseClass, instance);
            }
        }
        // The cast is needed because the map holds plain RoomDatabase values.
        database = (MainPluginDatabase) instance;
    }
}
