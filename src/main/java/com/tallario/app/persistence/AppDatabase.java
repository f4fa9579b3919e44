/*
 * Room database whose only DAO accessor is captureDao.
 */
package com.tallario.app.persistence;

import androidx.room.RoomDatabase;

import app.camera.state.CaptureDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract CaptureDao captureDao();

}
