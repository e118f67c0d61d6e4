/*
 * Turns a string into the hex form of its SHA-256 digest.
 */
package hashing;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** One-way hash of a user id, used where the id itself must not be stored. */
public final class UserIdHash {
    private UserIdHash() {
    }

    /** SHA-256 of the UTF-8 bytes, as 64 lower-case hex digits. */
    public static String hash(String value) {
        try {
            // A null value throws NullPointerException at getBytes.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes print as two hex digits: byte -1 gives
                // ff, not ffffffff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
