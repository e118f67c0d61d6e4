// Stand-in for a library's cache of compiled program files (not served on Maven Central): the files
// of one directory, each starting with the version (a big-endian int) that wrote it.
package core;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class CodeCache {
    public interface VersionProvider {
        int currentVersion();
    }

    public final File directory;
    public final VersionProvider versionProvider;

    public CodeCache(File directory, VersionProvider versionProvider) {
        this.directory = directory;
        this.versionProvider = versionProvider;
    }

    public ArrayList<File> listFiles() {
        ArrayList<File> files = new ArrayList<>();
        File[] found = directory.listFiles();
        if (found != null) {
            Collections.addAll(files, found);
        }
        return files;
    }

    /** The version a file starts with, or -1 when it cannot be read. */
    public static int readVersion(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return in.readInt();
        } catch (IOException e) {
            return -1;
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
