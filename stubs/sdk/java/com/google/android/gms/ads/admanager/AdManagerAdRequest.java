// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: an ad request
// that only keeps what it was built with.
package com.google.android.gms.ads.admanager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AdManagerAdRequest {
    public final Map<String, String> customTargeting;
    public final String contentUrl;

    private AdManagerAdRequest(Builder builder) {
        customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(builder.customTargeting));
        contentUrl = builder.contentUrl;
    }

    public static final class Builder {
        private final Map<String, String> customTargeting = new LinkedHashMap<>();
        private String contentUrl;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
