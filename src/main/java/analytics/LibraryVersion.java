/*
 * Immutable pair of a library name and a version string. The constructor rejects null for either
 * field, and equality, hashing and the text form are all built from the two fields.
 */
package analytics;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = true;
        if (other == this) {
            return true;
        }
        if (other instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) other;
            if (!this.libraryName.equals(that.libraryName) || !this.version.equals(that.version)) {
                result = false;
            }
            return result;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the name's hash with 1000003 before combining it with the version's hash, so equal
        // pairs always hash alike, which matches equals comparing both fields.
        return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LibraryVersion{libraryName=");
        sb.append(this.libraryName).append(", version=");
        return sb.append(this.version).append("}").toString();
    }
}
