/** Stand-in for the sign-in library's login screen: answers at once with a token if a test profile is set, else as cancelled. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final int REQUEST_CODE = 64206;
    static final String EXTRA_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GraphRequest.meProfile != null) {
            Intent result = new Intent();
            result.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
