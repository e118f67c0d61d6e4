/*
 * Exception that keeps a separate code beside its message and cause, so a reply can carry all
 * three; cause may be null.
 */
package dalbenix;

/** An error reply for the Dart side: code (e.g. "ErrorCode.psdkNotLogin(getBarcode)"), message and cause. */
public final class PluginError extends Exception {
    public final String code;

    public PluginError(String code, String message, Exception cause) {
        super(message, cause);
        this.code = code;
    }
}
