/*
 * Holds one catalog category as Gson reads it from JSON keys; there are no setters, so only
 * deserialization fills the three fields.
 */
package com.aldalio.designs.model;

import com.google.gson.annotations.SerializedName;

/**
 * A category of the designs catalog.
 */
public class Category {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("order")
    private int order;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}
