package com.aldalio.community.network.model.signedurl;

import com.google.gson.annotations.SerializedName;

/**
 * remoteId is the uuid of an earlier upload of the same draft, or null.
 */
public class SignedUrlRequest {
    @SerializedName("remote_id")
    private final String remoteId;

    public SignedUrlRequest(String remoteId) {
        this.remoteId = remoteId;
    }
}
