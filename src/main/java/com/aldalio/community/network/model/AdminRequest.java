package com.aldalio.community.network.model;

/**
 * One moderation order: kind is "POST" or "USER", action e.g. "FEATURED", "HIDE" or "BLOCK".
 */
public class AdminRequest {
    private final String type;
    private final String id;
    private final String action;

    public AdminRequest(String type, String id, String action) {
        this.type = type;
        this.id = id;
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }
}
