package com.aldalio.designs.model;

import java.util.List;

/**
 * A titled row of designs on the designs screen (Popular, Latest, or a category).
 */
public class DesignGroup {
    private final String name;
    private final List designs;

    public DesignGroup(String name, List designs) {
        this.name = name;
        this.designs = designs;
    }

    public String getName() {
        return name;
    }

    public List getDesigns() {
        return designs;
    }
}
