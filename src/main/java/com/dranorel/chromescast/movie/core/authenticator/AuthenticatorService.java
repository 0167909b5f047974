/*
 * Bound Android service that gives the system the binder of an Authenticator; onCreate builds the
 * Authenticator before any onBind call, so onBind can hand out its binder directly.
 */
package com.dranorel.chromescast.movie.core.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AuthenticatorService extends Service {
    private static final String TAG = "AuthenticatorServiceLog";
    // Instance field that stores the authenticator object
    private Authenticator mAuthenticator;
    @Override
    public void onCreate() {
        // Create a new authenticator object
        super.onCreate();

        // VERBOSE is off for a tag unless raised through system properties; the tag is 23
        // characters, the longest Log.isLoggable accepts on older Android versions.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Authentication Service started.");
        }

        mAuthenticator = new Authenticator(this);
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Authentication Service stopped.");
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Returning the AccountAuthenticator binder for intent");
        }

        return mAuthenticator.getIBinder();
    }
}
