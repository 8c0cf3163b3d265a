// Stand-in for the Piano Analytics SDK (io.piano.analytics), which is not served here: the
// configuration keeps the values its builder was given.
package io.piano.analytics;

/**
 * Copies each builder value into a public final field; a value never set stays 0 or null, and
 * build checks nothing.
 */
public class Configuration {
    public final int site;
    public final String collectDomain;
    public final String path;
    public final String customUserAgent;

    private Configuration(Builder builder) {
        site = builder.site;
        collectDomain = builder.collectDomain;
        path = builder.path;
        customUserAgent = builder.customUserAgent;
    }

    @Override
    public String toString() {
        return "Configuration{site=" + site + ", collectDomain=" + collectDomain + ", path=" + path
                + ", customUserAgent=" + customUserAgent + "}";
    }

    public static class Builder {
        private int site;
        private String collectDomain;
        private String path;
        private String customUserAgent;

        public Builder withSite(int site) {
            this.site = site;
            return this;
        }

        public Builder withCollectDomain(String collectDomain) {
            this.collectDomain = collectDomain;
            return this;
        }

        public Builder withPath(String path) {
            this.path = path;
            return this;
        }

        public Builder withCustomUserAgent(String customUserAgent) {
            this.customUserAgent = customUserAgent;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
