package app.persistence;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.tallario.mobile.plugins.main.persistence.MainPluginDatabase;

import java.util.HashSet;
import java.util.Objects;
import java.util.TreeMap;

public final class MigrationRegistry {
    public static final MigrationRegistry INSTANCE = new MigrationRegistry();

    public final void addMigrations(RoomDatabase.Builder<?> builder) {
        MainPluginDatabase database = DatabaseHolder.database;
        builder.g = true;
        Migration[] migrations = MainPluginDatabase.MIGRATIONS;
        if (builder.j == null) {
            builder.j = new HashSet<>();
        }
        // Every start and end version goes into builder.j; shared versions collapse in the set.
        for (Migration migration : migrations) {
            builder.j.add(migration.startVersion);
            builder.j.add(migration.endVersion);
        }
        RoomDatabase.MigrationContainer registry = builder.i;
        Objects.requireNonNull(registry);
        for (Migration migration : migrations) {
            int start = migration.startVersion;
            int end = migration.endVersion;
            // Migrations are kept per start version, each holding a TreeMap keyed by end version.
            TreeMap<Integer, Migration> targetMap = registry.a.get(start);
            if (targetMap == null) {
                targetMap = new TreeMap();
                registry.a.put(start, targetMap);
            }
            Migration current = targetMap.get(end);
            if (current != null) {
                String message = "Overriding migration " + current + " with " + migration;
            }
            // For a repeated start and end pair, the later entry in MIGRATIONS replaces the
            // earlier one.
            targetMap.put(end, migration);
        }
        builder.h = (builder.b != null) & true;
    }
}
