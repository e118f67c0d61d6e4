/*
 * Pass-through: unwrap returns its argument as is, null included, and the private constructor
 * blocks instances.
 */
package config;

/**
 * The SDK passes its credentials through here before use. The values are handed on unchanged.
 */
public final class ConfigValues {
    private ConfigValues() {
    }

    public static String unwrap(String value) {
        return value;
    }
}
