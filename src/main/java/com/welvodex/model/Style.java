/*
 * Gson model of one style, read-only after parsing. Every field is filled by reflection from its
 * JSON key and read through a getter, and there are no setters.
 */
package com.welvodex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image style, as the styles endpoint and the bundled styles.json give it. The thumbnail
 * file is named by thumbName under /Welvodex/Styles/.
 */
public class Style implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("category")
    private String category;

    @SerializedName("category_order")
    private int categoryOrder;

    @SerializedName("order")
    private int order;

    /**
     * Stays false when the key is missing, as do the numbers at 0 and the strings at null.
     */
    @SerializedName("popular")
    private boolean popular;

    @SerializedName("description")
    private String description;

    @SerializedName("thumb_name")
    private String thumbName;

    /**
     * Kept as the raw string from JSON, with no parsing into a date.
     */
    @SerializedName("updated_on")
    private String updatedOn;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public int getOrder() {
        return order;
    }

    public boolean isPopular() {
        return popular;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbName() {
        return thumbName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    @Override
    public String toString() {
        // Shows only id and name, which keeps log lines short.
        return "Style{id='" + id + "', name='" + name + "'}";
    }
}
