package com.aldalio.community.model;

import java.util.Date;

import sj.c_2;

/**
 * Has only the default constructor, so every field stays null until its setter runs. Each field
 * carries a c_2 key in snake_case, such as created_on for createdOn.
 */
public class Post {

    @c_2("user_id")
    private String userId;

    @c_2("id")
    private String id;

    @c_2("created_on")
    private Date createdOn;

    @c_2("name")
    private String name;

    @c_2("avatar")
    private String avatar;

    @c_2("linkedin_profile")
    private String linkedinProfile;

    @c_2("x_profile")
    private String xProfile;

    @c_2("instagram_profile")
    private String instagramProfile;

    @c_2("tiktok_profile")
    private String tiktokProfile;

    @c_2("description")
    private String description;

    @c_2("family_name")
    private String familyName;

    @c_2("given_name")
    private String givenName;

    // Getter methods

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored Date instance itself, so changing it through the returned reference
     * changes this Post.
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

    public String getUserId() {
        return userId;
    }

    /**
     * Spelled with a lowercase x, unlike Profile.getXProfile, so code copying between the two
     * classes must use each class's own name.
     */
    public String getxProfile() {
        return xProfile;
    }

    // Setter methods

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that object show up here.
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
