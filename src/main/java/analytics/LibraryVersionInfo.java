/*
 * Builds a library list for display from two parts: fixed text formatted from a set at
 * construction, plus any versions later registered in the source dispatcher, whose value must be a
 * HashSet of LibraryVersion.
 */
package analytics;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionInfo {
    public final String libraryString;
    public final TaggedDispatcher source;

    public LibraryVersionInfo(Set<LibraryVersion> libraries, TaggedDispatcher source) {
        this.libraryString = formatLibraries(libraries);
        this.source = source;
    }

    public static String formatLibraries(Set<LibraryVersion> libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = libraries.iterator();
        while (it.hasNext()) {
            LibraryVersion lib = it.next();
            sb.append(lib.libraryName);
            sb.append('/');
            sb.append(lib.version);
            // A space goes only between entries, and an empty set gives an empty string.
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String toDisplayString() {
        Set<LibraryVersion> registeredVersions;
        TaggedDispatcher registrar = this.source;
        synchronized ((HashSet) registrar.value) {
            registeredVersions = Collections.unmodifiableSet((HashSet) registrar.value);
        }
        // With none registered, the fixed text is returned alone; otherwise "a/1" plus a
        // registered {b/2} gives "a/1 b/2".
        if (registeredVersions.isEmpty()) {
            return this.libraryString;
        }
        String str = formatLibraries(registrar.snapshot());
        return this.libraryString + " " + str;
    }
}
