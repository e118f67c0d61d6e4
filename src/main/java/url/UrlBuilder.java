/*
 * Holds a kind number and a domain that callers assign directly; build turns that domain into an
 * SdkConfig.
 */
package url;

import settings.SdkConfig;

/** Builds an SdkConfig; the domain must be set. */
public final class UrlBuilder {
    /** The caller's role number (2, the SDK's API calls); every builder works the same. */
    public final int kind;
    public String domain;

    public UrlBuilder(int kind) {
        this.kind = kind;
    }

    /**
     * Throws IllegalStateException while domain is still null; no other check is made on it.
     */
    public SdkConfig build() {
        if (domain == null) {
            throw new IllegalStateException("Domain not set");
        }
        return new SdkConfig(domain);
    }
}
