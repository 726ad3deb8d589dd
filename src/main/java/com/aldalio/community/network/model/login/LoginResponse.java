/*
 * Gson fills every field from the snake_case key named on it, and the class has no setters or
 * constructor arguments, so values come only from deserializing a login answer. A key the server
 * leaves out stays null, for the tokens as well as for the profile fields.
 */
package com.aldalio.community.network.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile and the session tokens.
 */
public class LoginResponse {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("x_profile")
    private String xProfile;

    @SerializedName("instagram_profile")
    private String instagramProfile;

    @SerializedName("linkedin_profile")
    private String linkedinProfile;

    @SerializedName("tiktok_profile")
    private String tiktokProfile;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Spelled with a lowercase x, like Interaction.getxProfile, not Profile.getXProfile.
     */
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

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
