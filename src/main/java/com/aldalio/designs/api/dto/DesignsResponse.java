package com.aldalio.designs.api.dto;

import com.aldalio.designs.model.DesignsData;

/**
 * The designs API's answer, also the form of the bundled asset designs/designs.json.
 */
public class DesignsResponse {
    public boolean success;
    public DesignsData data;
}
