/*
 * SQLite helper for the file cyriro.db at schema version 1; on first open it creates the single
 * mapInfo table, whose text columns hold a map id, its status and its markers.
 */
package com.cyriro.util_sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 离线地图数据库：mapInfo holds, per downloaded map, its id, its status JSON and its markers JSON.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DB_NAME = "cyriro.db";
    private static final int VERSION = 1;

    public Database(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet.
        db.execSQL("create table mapInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, mapid TEXT, mapstatus TEXT, markers TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
