/*
 * A fixed GET of the information JSON with no error listener. The caching strategy changes only
 * when the flags say staging; otherwise the parent's strategy stays.
 */
package staging;

import com.android.volley.Request;
import com.android.volley.Response;

import net.rentarex.CachingStrategy;

import v4.StagingFlags;
import v4.TermsInfoRequest;

/**
 * The information file as staging reads it: the same file, never taken from the cache, so edits to
 * it show at once.
 */
public final class StagingTermsRequest extends TermsInfoRequest {
    public StagingTermsRequest(StagingFlags flags, Response.Listener listener) {
        // With a null error listener, failures of this request reach no callback.
        super(listener, null);
        setUrl("https://pointcard.valvilio.co.jp/sp/inc/app_sdk/pointpartner_psdk_information.json");
        setMethod(Request.Method.GET);
        if (flags.staging) {
            setCachingStrategy(CachingStrategy.NEVER);
        }
    }
}
