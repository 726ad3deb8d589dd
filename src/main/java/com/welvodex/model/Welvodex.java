package com.welvodex.model;

import android.graphics.Bitmap;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One generation job, pairing a Photo with a style (type 0, image) or a template (type 1, video)
 * and the remote task created for it. The
 * bitmaps are transient, so they are neither serialized nor stored.
 */
@DatabaseTable(tableName = "welvodex")
public class Welvodex implements Serializable {
    /**
     * Column names for queries; they match the field names.
     */
    public static final String STATUS = "status";
    public static final String CREATED_ON = "createdOn";
    public static final String TYPE = "type";

    /**
     * Status moves PENDING -> PROCESSING -> SUCCESS or FAILED, driven by WelvodexWorker. A retry
     * resets it to PENDING. These values differ from Photo's status numbers.
     */
    public static final int STATUS_PENDING = 0; // Default state when starting
    public static final int STATUS_PROCESSING = 1;  // Processing (when task starts polling)
    public static final int STATUS_FAILED = 2; // Processing failed
    public static final int STATUS_SUCCESS = 3;  // Processing successful

    // Database field definitions
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The linked Photo row is loaded whenever a Welvodex is read, so the photo getters return
     * stored values and not just an id. It is stored in column photo_id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "photo_id")
    private Photo photo;
    @DatabaseField
    private String styleId;
    @DatabaseField
    private String taskId;
    @DatabaseField
    private int status;
    @DatabaseField
    private String errorMsg;
    @DatabaseField
    private Date createdOn;
    @DatabaseField
    private String resultPath;
    @DatabaseField
    private String resultUrl;
    @DatabaseField
    private int type;
    @DatabaseField
    private String templateId;
    @DatabaseField
    private boolean usedCredit;

    // Transient fields for temporary bitmap references (not persisted in database)
    public transient Bitmap photoBitmap;
    public transient Bitmap resultBitmap;

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getId() {
        return id;
    }

    public Photo getPhoto() {
        return photo;
    }

    /**
     * Returns null rather than throwing when no photo is attached; the same applies to the two
     * getters below.
     */
    public String getPhotoKey() {
        return photo != null ? photo.getPhotoKey() : null;
    }

    public String getPhotoPath() {
        return photo != null ? photo.getPhotoPath() : null;
    }

    public String getPhotoUrl() {
        return photo != null ? photo.getPhotoUrl() : null;
    }

    public String getResultPath() {
        return resultPath;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public boolean isUsedCredit() {
        return usedCredit;
    }

    public void setUsedCredit(boolean usedCredit) {
        this.usedCredit = usedCredit;
    }

    @Override
    public String toString() {
        // Prints only the photo's pid, not the whole Photo.
        return "Welvodex{" +
              "id=" + id +
              ", photo=" + (photo != null ? photo.getPid() : "null") +
              ", type=" + type +
              ", styleId='" + styleId + '\'' +
              ", status=" + status +
              '}';
    }
}
