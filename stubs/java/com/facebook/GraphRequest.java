/** Stand-in for the graph API "me" request: answers with the profile set through setMeProfile (none after setMeFails), on the main thread. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    static JSONObject meProfile;
    private static boolean meFails;

    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    /** Test/example hook: the profile the "me" request answers with; null = none, so login is cancelled. */
    public static void setMeProfile(JSONObject profile) {
        meProfile = profile;
    }

    /** Test/example hook: the "me" request fails, as on a lost connection, and answers no profile. */
    public static void setMeFails(boolean fails) {
        meFails = fails;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /**
     * The fields asked for: the stand-in always answers the whole profile that was set.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        final JSONObject profile;
        try {
            profile = meFails ? null : new JSONObject(meProfile.toString());
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(profile, new GraphResponse(profile));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
