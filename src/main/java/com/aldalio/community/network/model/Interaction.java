/*
 * Holds one person's community data as Gson reads it from a JSON object: an id and a user id,
 * display and split names, an avatar, a description, four social profile links, a creation time
 * and a type. Gson writes the fields straight from the matching JSON keys, while the getters and
 * setters let other code read a record or build and change one by hand; nothing is checked or
 * derived, so any key absent from the JSON leaves its field null.
 */
package com.aldalio.community.network.model;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Has only the default constructor, so every field stays null until its setter runs. Each field
 * carries a SerializedName key in snake_case, such as created_on for createdOn.
 */
public class Interaction {

    /**
     * userId and id come from two separate keys, user_id and id, and neither is filled from the
     * other here.
     */
    @SerializedName("user_id")
    private String userId;

    @SerializedName("id")
    private String id;

    /**
     * Gson turns the created_on value into a Date through the date handling of the Gson instance
     * that reads it, not through anything in this class.
     */
    @SerializedName("created_on")
    private Date createdOn;

    @SerializedName("name")
    private String name;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("linkedin_profile")
    private String linkedinProfile;

    @SerializedName("x_profile")
    private String xProfile;

    @SerializedName("instagram_profile")
    private String instagramProfile;

    @SerializedName("tiktok_profile")
    private String tiktokProfile;

    @SerializedName("description")
    private String description;

    @SerializedName("family_name")
    private String familyName;

    @SerializedName("given_name")
    private String givenName;

    /**
     * type has no setter, so on a record built by hand it stays null; only Gson's reflective field
     * writing fills it.
     */
    @SerializedName("type")
    private String type;

    // Getter methods

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this record.
     */
    public Date getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }


    public String getId() {
        return id;
    }

    public String getInstagramProfile() {
        return instagramProfile;
    }

    public String getLinkedinProfile() {
        return linkedinProfile;
    }

    public String getName() {
        return name;
    }

    public String getTiktokProfile() {
        return tiktokProfile;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getxProfile() {
        return xProfile;
    }

    // Setter methods

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Keeps the caller's Date object without copying it, so later changes to that object show up
     * here too.
     */
    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstagramProfile(String instagramProfile) {
        this.instagramProfile = instagramProfile;
    }

    public void setLinkedinProfile(String linkedinProfile) {
        this.linkedinProfile = linkedinProfile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTiktokProfile(String tiktokProfile) {
        this.tiktokProfile = tiktokProfile;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setxProfile(String xProfile) {
        this.xProfile = xProfile;
    }
}
