/** Stand-in for the Audience Network native ad: only used as a field type. */
package com.facebook.ads;

public class NativeAd {
}
