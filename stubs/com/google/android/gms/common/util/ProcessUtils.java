// Stand-in for Play services' ProcessUtils: the process name from /proc.
package com.google.android.gms.common.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /**
     * Reads /proc on every call, while Play services' ProcessUtils caches the name after the first
     * lookup.
     */
    public static String getMyProcessName() {
        try {
            String line = new String(Files.readAllBytes(Paths.get("/proc/self/cmdline")), StandardCharsets.UTF_8);
            int end = line.indexOf('\0');
            return end < 0 ? line : line.substring(0, end);
        } catch (IOException e) {
            return null;
        }
    }
}
