/** Stand-in for the Google API client: only used as a field type. */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
