/*
 * Holds one named category with its resource groups and an order value. It is Serializable, as
 * ResourceGroup is, so a category can be serialized together with its groups.
 */
package com.aldalio.onlineshop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named category of the shop's resource index with its resource groups.
 */
public class Category implements Serializable {
    private final String name;
    /**
     * Starts as an empty list, so the getter returns a non-null list until a setter replaces it.
     * The getter hands out the live list, not a copy.
     */
    private List<ResourceGroup> resourceGroups = new ArrayList<>();
    private int order;

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ResourceGroup> getResourceGroups() {
        return resourceGroups;
    }

    public void setResourceGroups(List<ResourceGroup> resourceGroups) {
        this.resourceGroups = resourceGroups;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
