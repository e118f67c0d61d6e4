/*
 * A plain mutable holder of the launch history, plus a lookup from 1 to 5 to the preference key
 * each field is stored under.
 */
package launch;

import java.util.Date;

/**
 * The launch history AnalyticsManager restores at start, and the preference keys it is stored
 * under.
 */
public final class LaunchInfo {
    public Date firstUse;
    public Date lastUpgrade;
    public Date lastUse;
    public String version;
    /**
     * Starts at 0, and the Date fields start null, until restored.
     */
    public int launches;

    /**
     * 1 first use, 2 last upgrade, 3 last use, 4 version, 5 launch count.
     */
    public static String key(int n) {
        switch (n) {
            case 1:
                return "firstUse";
            case 2:
                return "lastUpgrade";
            case 3:
                return "lastUse";
            case 4:
                return "version";
            case 5:
                return "launches";
            default:
                // Numbers outside 1 to 5 throw.
                throw new IllegalArgumentException("launch info key " + n);
        }
    }
}
