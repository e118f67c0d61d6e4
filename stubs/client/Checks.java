// Stand-in for Play services' Preconditions (not served on Maven Central).
package client;

public final class Checks {
    private Checks() {}

    /**
     * The message comes first here, while Preconditions.checkArgument takes the condition first.
     */
    public static void checkArgument(Object message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
