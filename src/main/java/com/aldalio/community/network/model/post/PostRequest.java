/*
 * Request body of ApiService.savePost; the constructor sets each final field once and there are no
 * getters, so Gson reads the fields by reflection and writes them under the snake_case keys.
 */
package com.aldalio.community.network.model.post;

import com.google.gson.annotations.SerializedName;

/**
 * Saves a post whose files were sent to the signed URLs of uuid.
 */
public class PostRequest {
    @SerializedName("uuid")
    private final String uuid;

    @SerializedName("auth_token")
    private final String authToken;

    @SerializedName("status")
    private final int status;

    @SerializedName("description")
    private final String description;

    @SerializedName("video_width")
    private final int videoWidth;

    @SerializedName("video_height")
    private final int videoHeight;

    /**
     * A long, unlike the int sides and duration, so sizes beyond Integer.MAX_VALUE bytes fit.
     */
    @SerializedName("video_size")
    private final long videoSize;

    @SerializedName("video_duration")
    private final int videoDuration;

    /**
     * Size comes before duration here, the reverse of the field order in UploadParams, so
     * arguments copied from it must be swapped.
     */
    public PostRequest(String uuid, String authToken, int status, String description, int videoWidth,
                       int videoHeight, long videoSize, int videoDuration) {
        this.uuid = uuid;
        this.authToken = authToken;
        this.status = status;
        this.description = description;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoSize = videoSize;
        this.videoDuration = videoDuration;
    }
}
