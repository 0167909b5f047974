/** Stand-in for the Skippables banner size. */
package com.mobiblocks.skippables;

public class SkiAdSize {
    public static final SkiAdSize BANNER = new SkiAdSize();
}
