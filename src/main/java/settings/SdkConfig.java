/*
 * Immutable holder of one domain string.
 */
package settings;

/** Where the SDK's API calls go: the scheme and host, e.g. "https://app.valvilio.co.jp". */
public final class SdkConfig {
    public final String domain;

    public SdkConfig(String domain) {
        this.domain = domain;
    }
}
