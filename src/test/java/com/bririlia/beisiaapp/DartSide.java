/*
 * A test helper that sends a Flutter method call through a BinaryMessenger, then runs the
 * Robolectric main looper until the call's Reply is filled or twenty seconds pass. The line form
 * of call parses a text command into channel, method and arguments. Reply records what the handler
 * answered and how many times, and rejects answers made off the main thread.
 */
package com.bririlia.beisiaapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** Plays the Dart side: sends a call over a channel on the main thread and waits for its one reply. */
public final class DartSide {
    private final BinaryMessenger messenger;

    public DartSide(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    /** One line of the start command: {@code channel method [json arguments]}. */
    public Reply call(String line) {
        // Splitting into at most three parts lets the JSON contain spaces. A line with fewer than
        // two words throws ArrayIndexOutOfBoundsException.
        String[] parts = line.trim().split("\\s+", 3);
        // Gson reads the arguments as a Map with JSON numbers as Double; for example, {"n": 1}
        // arrives as n = 1.0.
        Object args = parts.length > 2 ? new Gson().fromJson(parts[2], Map.class) : null;
        return call(parts[0], parts[1], args);
    }

    public Reply call(String channel, String method, Object args) {
        Reply reply = new Reply();
        messenger.send(channel, new MethodCall(method, args), reply);
        // The deadline uses wall-clock time, not looper time, so a handler that never answers ends
        // the wait after twenty seconds with kind still null.
        long end = System.currentTimeMillis() + 20_000;
        while (reply.kind == null && System.currentTimeMillis() < end) {
            // Runs whatever the handler posted to the main thread, including the reply itself.
            shadowOf(Looper.getMainLooper()).idle();
            if (reply.kind == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns the reply as it stands.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return reply;
    }

    public static final class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;
        public String code;
        public String message;
        /**
         * Every answer is counted, so a test can catch a handler that answered more than once.
         */
        public int replies;

        @Override
        public void success(Object result) {
            set("success", result, null, null);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            set("error", errorDetails, errorCode, errorMessage);
        }

        @Override
        public void notImplemented() {
            set("not implemented", null, null, null);
        }

        private void set(String kind, Object value, String code, String message) {
            // An answer from any other thread throws, so a handler replying off the main thread
            // fails the test.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Reply sent off the main thread");
            }
            replies++;
            this.kind = kind;
            this.value = value;
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            if (kind == null) {
                return "no reply";
            }
            // Produces, for example, "error E1: bad" for an error, "success 3" for a success, and
            // the bare kind for not implemented.
            return "error".equals(kind) ? "error " + code + ": " + message
                    : "success".equals(kind) ? "success " + value : kind;
        }
    }
}
