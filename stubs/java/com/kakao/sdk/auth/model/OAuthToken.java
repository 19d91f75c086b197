// Stand-in for the Kakao SDK's com.kakao.sdk.auth.model.OAuthToken (SDK not served).
package com.kakao.sdk.auth.model;

public class OAuthToken {
    private final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
