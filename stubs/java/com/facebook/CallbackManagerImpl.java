/** Stand-in for the sign-in callback manager's implementation: keeps the login callback and answers it from the login activity result. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManagerImpl implements CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookActivity.REQUEST_CODE) {
            return false;
        }
        if (loginCallback != null) {
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
            if (resultCode == Activity.RESULT_OK && token != null) {
                loginCallback.onSuccess(new LoginResult(new AccessToken(token)));
            } else {
                // Every failure goes to onCancel here, while the real SDK sends login errors to
                // onError, which this stub never calls.
                loginCallback.onCancel();
            }
        }
        return true;
    }
}
