/*
 * Holds a delay in seconds for flush, where 0 sends immediately.
 */
package jp.co.valvilio.sdtd.analytics;

public final class SendDelay {
    public static final SendDelay NONE = new SendDelay(0);
    public static final SendDelay ONE_MINUTE = new SendDelay(60);
    public final int seconds;

    public SendDelay(int seconds) {
        this.seconds = seconds;
    }
}
