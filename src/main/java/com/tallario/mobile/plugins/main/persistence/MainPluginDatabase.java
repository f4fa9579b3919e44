/*
 * Declares the database contract: six abstract getters, one for each DAO type, and a public static
 * array holding one instance of each of seven migration classes. A concrete subclass supplies the
 * getters. The array is static, so it can be read before any database is opened.
 */
package com.tallario.mobile.plugins.main.persistence;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import app.db.migration.GuidelineCombinationMigration;
import app.db.migration.GuidelineOptionalNameMigration;
import app.db.migration.OrientationGeoStampMigration;
import app.db.migration.OrientationLocationGuidelineMigration;
import app.db.migration.OrientationNameMigration;
import app.db.migration.OrientationOrderMigration;
import app.db.migration.RemoteVehicleMigration;
import app.order.dao.GuidelineCombinationDao;
import app.order.dao.GuidelineSummaryDao;
import app.order.dao.OrderDao;
import app.order.dao.OrderConfigDao;
import app.order.dao.OrientationDao;
import app.order.dao.VehicleDao;

public abstract class MainPluginDatabase extends RoomDatabase {
    /**
     * The Room runtime picks the migration for a given upgrade by the start and end versions each
     * one reports, not by its place in this array.
     */
    public static final Migration[] MIGRATIONS = {
            new OrientationOrderMigration(),
            new RemoteVehicleMigration(),
            new OrientationLocationGuidelineMigration(),
            new GuidelineCombinationMigration(),
            new OrientationNameMigration(),
            new GuidelineOptionalNameMigration(),
            new OrientationGeoStampMigration()
    };

    public abstract OrientationDao orientationDao();
    public abstract OrderConfigDao orderConfigDao();
    public abstract OrderDao orderDao();
    public abstract VehicleDao remoteVehicleDao();
    /**
     * guidelineDao returns GuidelineSummaryDao and remoteVehicleDao returns VehicleDao, so callers
     * ask for these types under those getter names.
     */
    public abstract GuidelineSummaryDao guidelineDao();
    public abstract GuidelineCombinationDao guidelineCombinationDao();
}
