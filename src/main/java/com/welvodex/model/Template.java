/*
 * Gson model of one template, read-only after parsing, whose identity is its id alone. Equals and
 * hashCode ignore every other field, so two copies of a template with changed names, paths or
 * times are still equal.
 */
package com.welvodex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * One video template, as the templates endpoint and the bundled templates.json give it. Paths
 * are relative to the media host and to /Welvodex/Templates/. Equal by id.
 */
public class Template implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("category")
    private String category;

    @SerializedName("thumb_path")
    private String thumbPath;

    @SerializedName("video_path")
    private String videoPath;

    @SerializedName("order")
    private int order;

    /**
     * A number here, unlike the string updated_on of Style.
     */
    @SerializedName("updated_at")
    private long updatedAt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getOrder() {
        return order;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Null and any non-Template give false. A subclass instance with the same id compares
        // equal.
        if (!(o instanceof Template)) return false;
        // Objects.equals makes two templates with null ids equal to each other.
        return Objects.equals(id, ((Template) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, like any other null-id template.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "Template{id='" + id + "', name='" + name + "'}";
    }
}
