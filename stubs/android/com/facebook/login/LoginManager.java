// Stand-in for the Facebook SDK's LoginManager: there is no Facebook sign-in here. A login starts
// an activity for result (request code 64206) that reaches nothing; when its result is forwarded
// to the CallbackManager the login succeeds only with a token a test handed over by
// setNextLogin, and is cancelled otherwise.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

    private static final LoginManager instance = new LoginManager();
    private static AccessToken nextLogin;
    private static Profile nextProfile;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Test hook: the next login that returns RESULT_OK grants this token (token null: cancel). */
    public static void setNextLogin(String userId, String token, JSONObject me) {
        nextLogin = token == null ? null : new AccessToken(token, userId, me);
        nextProfile = new Profile(userId, me == null ? null : me.optString("name", null));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            AccessToken token = nextLogin;
            // A handed-over token serves one login only, so a later login without another
            // setNextLogin is cancelled.
            nextLogin = null;
            if (resultCode != Activity.RESULT_OK || token == null) {
                callback.onCancel();
                return;
            }
            Profile.setCurrentProfile(nextProfile);
            callback.onSuccess(new LoginResult(token));
        });
    }

    /**
     * Clears only the profile; the SDK's logOut also clears the current access token.
     */
    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
