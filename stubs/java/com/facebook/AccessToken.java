/** Stand-in for the sign-in access token: holds the token string issued by the stand-in login. */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
