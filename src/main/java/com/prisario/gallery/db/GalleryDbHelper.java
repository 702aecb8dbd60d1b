/*
 * Opens gallery.db at schema version 3 and creates its image, album and trash tables; the trash
 * table's SQL comes from TrashStore. Image rows get an autoincrement id, and the unique _data
 * column allows one row per file path.
 */
package com.prisario.gallery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Version 3 database: version 3 added the trash table (TrashStore).
 */
public final class GalleryDbHelper extends SQLiteOpenHelper
{
    public GalleryDbHelper(Context context)
    {
        super(context, "gallery.db", null, 3);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS image (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  _data TEXT UNIQUE NOT NULL,  _size INTEGER DEFAULT 0,  _time INTEGER NOT NULL,  last_modify INTEGER NOT NULL,  longitude REAL DEFAULT 0,  latitude REAL DEFAULT 0,  address TEXT,  media_type INTEGER DEFAULT 1,  bucket_id  INTEGER DEFAULT 0,  bucket_name TEXT,  orientation INTEGER DEFAULT 0,  collect_time INTEGER DEFAULT 0,  encrypt_time INTEGER DEFAULT 0,  width INTEGER DEFAULT 0,  height INTEGER DEFAULT 0,  duration INTEGER DEFAULT 0)");
        // Album rows inserted without a sort value get 9999.
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS album (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  album_path TEXT UNIQUE NOT NULL,  album_name TEXT NOT NULL,  sort INTEGER DEFAULT 9999)");
        sqlitedatabase.execSQL(TrashStore.CREATE_TABLE);
    }

    /**
     * An upgrade only adds the album and trash tables. Columns added to the image table after
     * version 1 would not reach existing installs through this path.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        // Runs for any pair of old and new versions. IF NOT EXISTS lets the album statement meet
        // an existing table without failing.
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS album (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  album_path TEXT UNIQUE NOT NULL,  album_name TEXT NOT NULL,  sort INTEGER DEFAULT 9999)");
        sqlitedatabase.execSQL(TrashStore.CREATE_TABLE);
    }
}
