/*
 * Opens the app's SQLite database through ORMLite at schema version 2, creating the Photo and
 * Welvodex tables on first open. DAOs are built on first request and cached in fields. Upgrades
 * are handled only from version 1, by adding one column to the photo table.
 */
package com.welvodex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welvodex.model.Photo;
import com.welvodex.model.Welvodex;

import java.sql.SQLException;

import logging.Logger;

public class DbHelper extends OrmLiteSqliteOpenHelper {
    private Dao photoDao;
    private Dao welvodexDao;

    DbHelper(Context context) {
        // The file name and schema version 2 are fixed here; a null cursor factory means the
        // default is used. Raising the version makes onUpgrade run for existing installs.
        super(context, "video-collage-welvodex.sql", null, 2);
        Logger.info("DbHelper", "DbHelper()");
    }

    /**
     * On failure the error is printed and null is returned; since the field stays null, the next
     * call tries to create the DAO again.
     */
    Dao getPhotoDao() {
        if (this.photoDao == null) {
            try {
                this.photoDao = getDao(Photo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.photoDao;
    }

    /**
     * Same lazy pattern as getPhotoDao: the DAO is cached after the first success, and null is
     * returned when creation throws.
     */
    Dao getWelvodexDao() {
        if (this.welvodexDao == null) {
            try {
                this.welvodexDao = getDao(Welvodex.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.welvodexDao;
    }

    @Override // com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, Photo.class);
            TableUtils.createTableIfNotExists(connectionSource, Welvodex.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override // com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Logger.info("DbHelper", "Upgrading database from version " + oldVersion + " to " + newVersion);

        // Only an old version of 1 is handled, by adding the localPath TEXT column; any other old
        // version passes through without changes. A failed ALTER is logged and rethrown so the
        // upgrade does not complete half done.
        if (oldVersion == 1) {
            try {
                Logger.info("DbHelper", "Adding localPath column to photo table");
                database.execSQL("ALTER TABLE photo ADD COLUMN localPath TEXT");
            } catch (Exception e) {
                Log.e("DbHelper", "Error upgrading database", e);
                throw new RuntimeException("Error upgrading database", e);
            }
        }
    }
}
