/*
 * Background IntentService that fetches the current Firebase token and passes it to
 * sendRegistrationToServer. It records in default shared preferences whether that call went
 * through.
 */
package com.dranorel.chromescast.movie.core.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class CloudMessagingRegistrationService extends IntentService {

    private static final String TAG = "RegIntentService";

    public CloudMessagingRegistrationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag becomes true once sendRegistrationToServer returns without throwing. Any
        // exception sets it false, including the NullPointerException thrown for a null token.
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.i(TAG, "GCM Registration Token: " + token);
            CloudMessagingInstanceIdService.sendRegistrationToServer(this, token);
            sharedPreferences.edit().putBoolean("com.bitcodeing.mobile.framework:gcm", true).apply();
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("com.bitcodeing.mobile.framework:gcm", false).apply();
            Log.e(TAG, "" + e);
        }
    }

}
