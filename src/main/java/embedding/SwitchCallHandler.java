/*
 * Answers every method call on its channel with notImplemented, whatever kind and value it was
 * built with.
 */
package embedding;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The app's MethodCallHandler, merged by kind with the value it captured (kind 17: MainActivity's mgre channel). */
public final class SwitchCallHandler implements MethodChannel.MethodCallHandler {
    /**
     * Stored but never read by onMethodCall, so every kind behaves the same.
     */
    public final int kind;
    public final Object value;

    public SwitchCallHandler(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // No mgre method is named anywhere in the app: every call is one it does not know.
        result.notImplemented();
    }
}
