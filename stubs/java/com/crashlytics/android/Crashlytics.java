/** Stand-in for the crash-report kit: does nothing. */
package com.crashlytics.android;

public class Crashlytics {
}
