package com.aldalio.designs.model;

import java.util.List;

/**
 * The designs catalog: its categories and designs. Stored as /Designs/designs.json.
 */
public class DesignsData {
    public List<Category> categories;
    public List<Design> designs;
}
