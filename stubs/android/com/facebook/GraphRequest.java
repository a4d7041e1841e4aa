// Stand-in for the Facebook SDK's GraphRequest: the /me request is answered from the profile
// that came with the access token, limited to the requested "fields", with no network call.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Runs each request at once on the calling thread, so the callbacks fire before this returns;
     * the SDK runs the batch in the background and returns a task.
     */
    public static void executeBatchAsync(GraphRequest... requests) {
        for (GraphRequest request : requests) {
            request.execute();
        }
    }

    private void execute() {
        JSONObject me = accessToken == null ? null : accessToken.me;
        if (me == null) {
            callback.onCompleted(null, new GraphResponse(new FacebookException("No profile for this access token")));
            return;
        }
        String fields = parameters.getString("fields");
        try {
            callback.onCompleted(fields == null ? me : new JSONObject(me, fields.split(",")), new GraphResponse(null));
        } catch (JSONException e) {
            callback.onCompleted(null, new GraphResponse(new FacebookException(e.getMessage())));
        }
    }
}
