/*
 * One instance serves as both success and error listener for a single request; it stores the
 * response or the error and sets done, which await polls.
 */
package jp.co.valvilio.api.raeserver.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** One request's callback. Volley delivers on the main looper, so await idles it until the callback came. */
public final class Outcome implements Response.Listener<Object>, Response.ErrorListener {
    public boolean done;
    public Object result;
    public VolleyError error;

    @Override
    public void onResponse(Object response) {
        done = true;
        result = response;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        done = true;
        error = volleyError;
    }

    public Outcome await() throws InterruptedException {
        // Polls every 10 ms for up to 20 s, idling the main looper each round so queued deliveries
        // run. If no callback comes, it fails with an AssertionError instead of hanging the run.
        long end = System.currentTimeMillis() + 20_000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done) {
            throw new AssertionError("no callback");
        }
        return this;
    }
}
