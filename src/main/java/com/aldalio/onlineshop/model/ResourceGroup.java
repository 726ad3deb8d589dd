/*
 * Plain mutable holder for one resource pack of the shop index, filled through setters and read
 * through getters. Nothing here validates a value, so any string or int can be stored. It is
 * Serializable together with its tags list.
 */
package com.aldalio.onlineshop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One downloadable pack of the shop's resource index (an entry of index.json "items").
 * Status: 0 not downloaded, 1 downloading, 2 downloaded, 4 playing.
 */
public class ResourceGroup implements Serializable {
    private String name;
    private int id;
    private String path;
    private int count;
    private String thumb;
    private boolean visible;
    private int version;
    private String category;
    /**
     * Starts empty, so getTags is non-null until setTags stores another list. getTags returns the
     * live list, so tags can be added to it in place.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Uses the codes listed above, but nothing here checks them; for example, a setStatus(3) call
     * is stored as it is.
     */
    private int status;
    private String resourceType;
    /**
     * Kept as two independent ints, each with its own setter; neither is derived from the other
     * here.
     */
    private int listOrder;
    private int order;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
