/** Stand-in for the Google sign-in options: only used as a field type. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static class Builder {
    }
}
