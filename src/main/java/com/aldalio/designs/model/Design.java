/*
 * Holds one catalog design as Gson fills it from the JSON keys named in SerializedName; after
 * parsing, its values are only read through getters.
 */
package com.aldalio.designs.model;

import com.google.gson.annotations.SerializedName;

/**
 * One design of the designs catalog: a draft kept under its path on the designs server, opened by
 * its handler (VIDEO_COLLAGE, IMAGE_AI, ...).
 */
public class Design {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("path")
    private String path;
    @SerializedName("handler")
    private String handler;
    /**
     * Primitive fields such as handlerId and order stay 0 when their keys are absent from the
     * JSON, since Gson leaves them at the Java default.
     */
    @SerializedName("handler_id")
    private int handlerId;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("order")
    private int order;
    /**
     * False when the JSON has no popular key.
     */
    @SerializedName("popular")
    private boolean popular;
    /**
     * Both dates are kept as the raw JSON strings; nothing here parses them.
     */
    @SerializedName("created_on")
    private String createdOn;
    @SerializedName("updated_on")
    private String updatedOn;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getHandler() {
        return handler;
    }

    public int getHandlerId() {
        return handlerId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getOrder() {
        return order;
    }

    public boolean isPopular() {
        return popular;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }
}
