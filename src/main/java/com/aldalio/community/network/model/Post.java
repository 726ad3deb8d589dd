/*
 * Post is a Gson-mapped record of one feed post: each field is filled from the JSON key in its
 * @SerializedName, and keys missing from the JSON leave the Java defaults (null, 0, false). Only
 * the like and save counts and flags, plus id and userId, have setters, so those can be changed
 * locally after parsing. Status, view count, names, links and video size stay as parsed.
 */
package com.aldalio.community.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A feed post as the community server lists it. Status 0 is private, 2 a publishable draft.
 * Two posts are equal when their ids are.
 */
public class Post {

    /**
     * Equality and hashing rest on this field alone, so changing it on a post already in a HashSet
     * or HashMap leaves that post stored under its old hash.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("status")
    private int status;

    @SerializedName("name")
    private String name;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Filled from x_profile; the getter for it is spelled getxProfile.
     */
    @SerializedName("x_profile")
    private String xProfile;

    @SerializedName("instagram_profile")
    private String instagramProfile;

    @SerializedName("linkedin_profile")
    private String linkedinProfile;

    @SerializedName("tiktok_profile")
    private String tiktokProfile;

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("save_count")
    private int saveCount;

    @SerializedName("view_count")
    private int viewCount;

    @SerializedName("is_liked")
    private boolean liked;

    @SerializedName("is_saved")
    private boolean saved;

    /**
     * Width and height stay 0 when the JSON omits them.
     */
    @SerializedName("video_width")
    private int videoWidth;

    @SerializedName("video_height")
    private int videoHeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getxProfile() {
        return xProfile;
    }

    public String getInstagramProfile() {
        return instagramProfile;
    }

    public String getLinkedinProfile() {
        return linkedinProfile;
    }

    public String getTiktokProfile() {
        return tiktokProfile;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(int saveCount) {
        this.saveCount = saveCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A null argument fails this check and returns false, and a subclass instance passes it.
        if (!(o instanceof Post)) return false;
        // Counts and flags are ignored, so a post with an updated like count still equals its
        // stale copy, and two posts whose ids are both null are equal.
        return Objects.equals(id, ((Post) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps this consistent with equals.
        return Objects.hashCode(id);
    }
}
