/*
 * An unchecked exception with one fixed message that also carries a kind number, which callers can
 * read back.
 */
package threading;

/** Thrown by a blocking call made on the main thread. */
public final class MainThreadException extends RuntimeException {
    /** The caller's role number (0, the thread guard); the message is the same for all. */
    public final int kind;

    public MainThreadException(int kind) {
        super("Must not be called on the main thread");
        this.kind = kind;
    }
}
