// Stand-in for the Facebook SDK's AccessToken: a granted token, its user id, and the profile
// the Graph /me request answers for it.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private final String token;
    private final String userId;
    final JSONObject me;

    public AccessToken(String token, String userId, JSONObject me) {
        this.token = token;
        this.userId = userId;
        this.me = me;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
