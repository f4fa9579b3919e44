package app.persistence;

import androidx.room.RoomDatabase;

import com.tallario.mobile.plugins.main.persistence.MainPluginDatabase;


public final class MigrationRegistry {
    public static final MigrationRegistry INSTANCE = new MigrationRegistry();

    public final void addMigrations(RoomDatabase.Builder<?> builder) {
        MainPluginDatabase database = DatabaseHolder.database;
        builder.allowMainThreadQueries();
        builder.addMigrations(MainPluginDatabase.MIGRATIONS);
        // The builder always has a name here (DatabaseHolder), so the invalidation is shared
        // between instances.
        builder.enableMultiInstanceInvalidation();
    }
}
