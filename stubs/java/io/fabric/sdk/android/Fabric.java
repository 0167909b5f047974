/** Stand-in for the crash-report kit starter: starts nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
