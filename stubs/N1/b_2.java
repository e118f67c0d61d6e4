// Stand-in: Play services' process-name helper under the decompiler's name: the name from /proc.
package N1;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class b_2 {
    private b_2() {
    }

    public static String a() {
        try {
            String line = new String(Files.readAllBytes(Paths.get("/proc/self/cmdline")), StandardCharsets.UTF_8);
            int end = line.indexOf('\0');
            return end < 0 ? line : line.substring(0, end);
        } catch (IOException e) {
            return null;
        }
    }
}
