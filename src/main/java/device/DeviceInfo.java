/*
 * Only kind is fixed at construction; serial stays null until something assigns it.
 */
package device;

/**
 * The device identifier AnalyticsManager picks at start; events carry only its MD5 hash.
 */
public final class DeviceInfo {
    public final int kind;
    public String serial;

    public DeviceInfo(int kind) {
        this.kind = kind;
    }
}
