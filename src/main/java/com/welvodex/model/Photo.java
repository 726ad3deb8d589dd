/*
 * Maps one ORMLite row of the "photo" table: a generated id, the photo's URI, key, local path and
 * URL, a status, a type and two dates. The string constants give column names for queries, and the
 * int constants are the values stored in status. The transient bitmap stays out of the table and
 * out of Java serialization, which matters because Bitmap is Parcelable, not Serializable.
 */
package com.welvodex.model;

import android.graphics.Bitmap;

import androidx.media3.exoplayer.source.ads.pMw.MgFELkrbIUS;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * pid is filled in by the database when a row is inserted, and ORMLite finds the row to update or
 * delete by it.
 */
@DatabaseTable(tableName = "photo")
public class Photo implements Serializable {
    /**
     * Each constant equals a field name, which ORMLite uses as the column name when none is given.
     */
    public static final String PHOTO_KEY = "photoKey";
    public static final String STATUS = "status";
    public static final String PHOTO_URI = "photoUri";
    public static final String TYPE = "type";
    public static final String UPDATED_ON = "updatedOn";

    // Status constants
    public static final int STATUS_PENDING = 0;
    /**
     * These numbers differ from Welvodex's status values (there, 1 means processing and 2 means
     * failed), so never compare statuses across the two classes.
     */
    public static final int STATUS_FAILED = 1;
    /**
     * Status takes 0 pending, 1 failed or 2 success; setStatus accepts any int without checking.
     */
    public static final int STATUS_SUCCESS = 2;

    // Database field definitions
    @DatabaseField(generatedId = true)
    private int pid;
    @DatabaseField
    private String photoUri;
    @DatabaseField
    private String photoKey;
    @DatabaseField
    private String photoPath;
    @DatabaseField
    private String photoUrl;
    /**
     * Stored as a plain int holding one of the STATUS constants.
     */
    @DatabaseField
    private int status;
    @DatabaseField
    private Date createdOn;
    @DatabaseField
    private int type;
    @DatabaseField
    private Date updatedOn;

    // Transient field for temporary bitmap reference (not persisted in database)
    public transient Bitmap bitmap;

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getPid() {
        return pid;
    }

    public int getStatus() {
        return status;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Changing pid changes which row a later update or delete targets.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public String toString() {
        // Prints photoPath under the label localPath and leaves out photoUrl, type and updatedOn.
        return MgFELkrbIUS.laeLoEpRmD + pid +
              ", status=" + status +
              ", photoUri='" + photoUri + '\'' +
              ", photoKey='" + photoKey + '\'' +
              ", createdOn=" + createdOn +
              ", localPath='" + photoPath + '\'' +
              '}';
    }
}
