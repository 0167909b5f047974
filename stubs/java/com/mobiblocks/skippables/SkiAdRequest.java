/** Stand-in for the Skippables ad request: carries nothing. */
package com.mobiblocks.skippables;

public class SkiAdRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setTest(boolean test) {
            return this;
        }

        public SkiAdRequest build() {
            return new SkiAdRequest();
        }
    }
}
