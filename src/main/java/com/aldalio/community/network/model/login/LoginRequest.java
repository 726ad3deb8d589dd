package com.aldalio.community.network.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * The ID token from the sign-in, traded for the server's tokens.
 */
public class LoginRequest {
    @SerializedName("id_token")
    private final String idToken;

    public LoginRequest(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
