/*
 * Caching modes read by CacheableRequest.parseCache: none, server headers, or request-set TTLs and
 * ETag.
 */
package net.rentarex;

public enum CachingStrategy {
    NEVER,
    SERVER,
    MANUAL;

    CachingStrategy() {
    }
}
