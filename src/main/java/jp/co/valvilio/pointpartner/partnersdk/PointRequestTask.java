/*
 * Fetches a member's total points off the main thread and reports them to an OnPointListener.
 * Constructing the task starts it at once. doInBackground first serves a recent value from the
 * point cache. Otherwise it queues a GET request on the Volley queue, blocks on a RequestFuture
 * for up to ten seconds and writes a success back to the cache. onPostExecute then calls onSuccess
 * with the total, or onError when the result is null.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import analytics.TaggedDispatcher;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;

import android.os.AsyncTask;
import android.os.SystemClock;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.valvilio.pointpartner.partnersdk.api.model.GetPointResult;

import net.rentarex.CacheableRequest;

import settings.SdkConfig;

import requests.GetPointRequest;

import app.rpc.TimestampedValue;

public final class PointRequestTask extends AsyncTask<Void, Void, Integer> implements RPCPointRequest {
    public final SdkConfig config;
    public final OnPointListener listener;
    public final RequestQueue requestQueue;
    public final TaggedDispatcher pointCache;

    public PointRequestTask(SdkConfig config, RequestQueue requestQueue, TaggedDispatcher pointCache, OnPointListener listener) {
        this.config = config;
        this.requestQueue = requestQueue;
        this.pointCache = pointCache;
        this.listener = listener;
        // Starting from the constructor means callers never call execute themselves; a second
        // execute on the same AsyncTask would throw.
        execute(new Void[0]);
    }

    @Override
    public final Integer doInBackground(Void[] params) {
        int result;
        Request pointRequest;

        if (pointCache != null) {
            // The cache's value is read as an AtomicReference holding a TimestampedValue, whose
            // index field is the cached total.
            TimestampedValue currentValue = (TimestampedValue) ((AtomicReference) pointCache.value).get();
            // cached points stay valid for two minutes; timestamp 0 is the empty cache
            if (currentValue.timestamp != 0 && SystemClock.elapsedRealtime() < 120000L + currentValue.timestamp) {
                // Example: a value stamped at 500000 ms is returned for calls before 620000 ms of
                // elapsed realtime; later calls fall through to the network.
                return currentValue.index;
            }
        }
        RequestFuture future = RequestFuture.newFuture();
        // The same future is both the success and the error listener, so get() either returns the
        // parsed result or throws an ExecutionException that wraps the error.
        CacheableRequest newRequest = new GetPointRequest(future, future);
        newRequest.setDomain(config.domain);
        newRequest.setMethod(Request.Method.GET);
        newRequest.setUrlPath("engine/api/MemberInformation/GetPoint/20160519");
        pointRequest = newRequest.queue(requestQueue);
        try {
            // This blocks the background thread for at most ten seconds; cancel(true) from
            // cancel() interrupts the wait here.
            result = ((GetPointResult) future.get(10L, TimeUnit.SECONDS)).getTotalPoints();
            if (pointCache != null) {
                ((AtomicReference) pointCache.value).set(new TimestampedValue(result));
            }
            return result;
        } catch (InterruptedException ignored) {
            // An interrupt comes from cancel(), so the queued request is cancelled as well and
            // Volley drops its response; AsyncTask does not call onPostExecute for a cancelled
            // task.
            pointRequest.cancel();
            return null;
        } catch (ExecutionException | TimeoutException ignored) {
            // A failed or timed-out request is dropped and yields null, which is reported through
            // onError.
            pointRequest.cancel();
            return null;
        }
    }

    @Override
    public final void cancel() {
        cancel(true);
    }

    @Override
    public final void onPostExecute(Integer result) {
        if (result != null) {
            listener.onSuccess(result);
        } else {
            listener.onError();
        }
    }
}
