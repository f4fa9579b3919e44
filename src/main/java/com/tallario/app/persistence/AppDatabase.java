package com.tallario.app.persistence;

import androidx.room.RoomDatabase;

import app.camera.state.FlagHolder;

/**
 * Room database holding capture rows; captureDao gives access to them.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract FlagHolder captureDao();

}
