/*
 * Holds one user's name, avatar, id and four social profile values as a serializable object filled
 * by a single constructor. Name, avatar and id can only be read after construction, while the four
 * social values can also be replaced through setters.
 */
package com.aldalio.community.network.model;

import java.io.Serializable;

public class Profile implements Serializable {
    private String name;
    private String avatar;
    private String id;
    private String xProfile;
    private String instagramProfile;
    private String linkedinProfile;
    private String tiktokProfile;

    /**
     * Arguments are stored exactly as passed, with no null or empty checks, so any field may hold
     * null.
     */
    public Profile(String name, String avatar, String id, String xProfile, String instagramProfile, String linkedinProfile, String tiktokProfile) {
        this.name = name;
        this.avatar = avatar;
        this.id = id;
        this.xProfile = xProfile;
        this.instagramProfile = instagramProfile;
        this.linkedinProfile = linkedinProfile;
        this.tiktokProfile = tiktokProfile;
    }

    public String getXProfile() {
        return xProfile;
    }

    public String getLinkedinProfile() {
        return linkedinProfile;
    }


    public String getTiktokProfile() {
        return tiktokProfile;
    }

    public String getInstagramProfile() {
        return instagramProfile;
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public void setLinkedinProfile(String linkedinProfile) {
        this.linkedinProfile = linkedinProfile;
    }

    /**
     * Replaces the value that getXProfile returns.
     */
    public void setxProfile(String xProfile) {
        this.xProfile = xProfile;
    }

    public void setTiktokProfile(String tiktokProfile) {
        this.tiktokProfile = tiktokProfile;
    }

    public void setInstagramProfile(String instagramProfile) {
        this.instagramProfile = instagramProfile;
    }
}
