package com.aldalio.community.network.model.signedurl;

import com.google.gson.annotations.SerializedName;

/**
 * Three URLs that each take one raw PUT: the thumbnail, the video and the draft archive.
 */
public class SignedUrlResponse {
    @SerializedName("uuid")
    private String uuid;

    @SerializedName("thumb_url")
    private String thumbUrl;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("zip_url")
    private String zipUrl;

    public String getUuid() {
        return uuid;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }
}
