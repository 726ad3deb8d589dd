package com.welvodex.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.welvodex.model.Photo;
import com.welvodex.model.Welvodex;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * The AI generators' store: photo and welvodex rows in the ORMLite database of DbHelper.
 * init() runs once from the Application (AppInitializer); getInstance() returns null before.
 * Errors are logged and give null, an empty list or no change, like DbHelper's dao getters.
 */
public class WelvodexDatabase {
    private static WelvodexDatabase instance;
    private final DbHelper helper;

    private WelvodexDatabase(Context context) {
        helper = new DbHelper(context);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new WelvodexDatabase(context.getApplicationContext());
        }
    }

    public static WelvodexDatabase getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    private Dao<Welvodex, Integer> welvodexDao() {
        return helper.getWelvodexDao();
    }

    @SuppressWarnings("unchecked")
    private Dao<Photo, Integer> photoDao() {
        return helper.getPhotoDao();
    }

    /**
     * Stores a new row; its generated id is set on the object. A photo without a row yet is
     * stored first, so the row can point at it.
     */
    public void insert(Welvodex welvodex) {
        try {
            if (welvodex.getPhoto() != null && welvodex.getPhoto().getPid() == 0) {
                photoDao().create(welvodex.getPhoto());
            }
            welvodexDao().create(welvodex);
        } catch (SQLException e) {
            Logger.error("WelvodexDatabase", "insert failed: " + e.getMessage());
        }
    }

    public void update(Welvodex welvodex) {
        try {
            welvodexDao().update(welvodex);
        } catch (SQLException e) {
            Logger.error("WelvodexDatabase", "update failed: " + e.getMessage());
        }
    }

    public void updatePhoto(Photo photo) {
        try {
            photoDao().update(photo);
        } catch (SQLException e) {
            Logger.error("WelvodexDatabase", "updatePhoto failed: " + e.getMessage());
        }
    }

    public void saveWelvodex(Welvodex welvodex) {
        try {
            welvodexDao().createOrUpdate(welvodex);
        } catch (SQLException e) {
            Logger.error("WelvodexDatabase", "saveWelvodex failed: " + e.getMessage());
        }
    }

    public void savePhoto(Photo photo) {
        try {
            photoDao().createOrUpdate(photo);
        } catch (SQLException e) {
            Logger.error("WelvodexDatabase", "savePhoto failed: " + e.getMessage());
        }
    }

    public Welvodex findById(int id) {
        try {
            return welvodexDao().queryForId(id);
        } catch (SQLException e) {
            Logger.error("WelvodexDatabase", "findById failed: " + e.getMessage());
            return null;
        }
    }

    public Photo getPhotoByKey(String photoKey) {
        try {
            return photoDao().queryBuilder().where().eq(Photo.PHOTO_KEY, new SelectArg(photoKey)).queryForFirst();
        } catch (SQLException e) {
            Logger.error("WelvodexDatabase", "getPhotoByKey failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Rows of one type, newest first. A limit of 0 or less means all rows. Without includeAll
     * only finished rows (status 3) are listed: the history, and the results counted by the
     * daily limit.
     */
    public List<Welvodex> getCreatifies(long limit, int type, boolean includeAll) {
        try {
            QueryBuilder<Welvodex, Integer> qb = welvodexDao().queryBuilder();
            if (includeAll) {
                qb.where().eq(Welvodex.TYPE, new SelectArg(type));
            } else {
                qb.where().eq(Welvodex.TYPE, new SelectArg(type)).and().eq(Welvodex.STATUS, new SelectArg(Welvodex.STATUS_SUCCESS));
            }
            qb.orderBy(Welvodex.CREATED_ON, false);
            if (limit > 0) {
                qb.limit(limit);
            }
            return qb.query();
        } catch (SQLException e) {
            Logger.error("WelvodexDatabase", "getCreatifies failed: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Uploaded photos (status 2) of one type, last used first.
     */
    public List<Photo> getLatestPhotos(long limit, int type) {
        try {
            QueryBuilder<Photo, Integer> qb = photoDao().queryBuilder();
            qb.where().eq(Photo.TYPE, new SelectArg(type)).and().eq(Photo.STATUS, new SelectArg(Photo.STATUS_SUCCESS));
            qb.orderBy(Photo.UPDATED_ON, false);
            if (limit > 0) {
                qb.limit(limit);
            }
            return qb.query();
        } catch (SQLException e) {
            Logger.error("WelvodexDatabase", "getLatestPhotos failed: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Rows of one type still waiting or running (status 0 or 1), newest first.
     */
    public List<Welvodex> getPending(int type) {
        try {
            QueryBuilder<Welvodex, Integer> qb = welvodexDao().queryBuilder();
            qb.where().eq(Welvodex.TYPE, new SelectArg(type)).and().in(Welvodex.STATUS, new SelectArg(Welvodex.STATUS_PENDING), new SelectArg(Welvodex.STATUS_PROCESSING));
            qb.orderBy(Welvodex.CREATED_ON, false);
            return qb.query();
        } catch (SQLException e) {
            Logger.error("WelvodexDatabase", "getPending failed: " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
