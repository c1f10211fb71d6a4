// Stand-in for the Google Play services Cast framework (stubs/): called members only.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    private CastMediaOptions castMediaOptions;

    public CastMediaOptions getCastMediaOptions() {
        return castMediaOptions;
    }

    public static class Builder {
        private final CastOptions options = new CastOptions();

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            options.castMediaOptions = castMediaOptions;
            return this;
        }

        /**
         * Returns one shared object on each call; the library builds a new one.
         */
        public CastOptions build() {
            return options;
        }
    }
}
