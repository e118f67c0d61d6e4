/*
 * Volley request that posts the app id, key, version 0 and device id to the configured domain to
 * check auth status, and parses the JSON reply into AuthCheckParams with Gson and
 * AuthResponseDeserializer. After delivery it reports through Config.instance analytics: network
 * failures other than NoConnectionError send _rpc_error_network, and parsed replies whose result
 * status is not SUCCESS send _rpc_auth_error_api. Config.instance must be a configured instance,
 * or reporting throws IllegalStateException.
 */
package app.smsauth;

import analytics.TaggedDispatcher;

import android.net.Uri;

import tracking.AnalyticsEventSink;

import java.util.HashMap;

import net.rentarex.CacheableRequest;
import net.rentarex.TokenAware;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;

import authmodel.AuthCheckParams;

public final class AuthRequest extends CacheableRequest  implements TokenAware
{
public final AuthResponseDeserializer responseTypeAdapter;

public AuthRequest(RequestParams params, Response.Listener listener, Response.ErrorListener errorListener)
{
    super(listener, errorListener);
    
    responseTypeAdapter = new AuthResponseDeserializer();
    setDomain(params.domain);
    setToken(null);
    setBodyParam("app_id", params.appId);
    setBodyParam("app_key", params.appKey);
    setBodyParam("app_ver", 0);
    setBodyParam("device_id", params.deviceId);

    // One attempt with a 5000 ms timeout and zero retries, so a timeout is reported at once.
    setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
}

@Override
public final void deliverError(VolleyError error)
{
    // Listeners are told first, so the callback has already run when analytics reporting starts or
    // fails.
    super.deliverError(error);
    
    TaggedDispatcher dispatcher = Config.instance.getAnalytics();
    String urlPath = getUrl();
    
    dispatcher.getClass();
    // NoConnectionError is not reported. Others report the HTTP status, or 0 when there is no
    // network response.
    if (!(error instanceof NoConnectionError))
    {
        NetworkResponse response = error.networkResponse;
        // Example: a 503 reply reports error_code 503, while an error that carries no response
        // reports 0.
        int code = response != null ? response.statusCode : 0;
        
        HashMap eventData = new HashMap<>();
        // Only the path part is sent; a URL ending in /auth/check?x=1 gives /auth/check.
        eventData.put("url_path", Uri.parse(urlPath).getPath());
        eventData.put("error_code", code);
        ((AnalyticsEventSink) dispatcher.value).sendEvent("_rpc_error_network", eventData);
    }
}

@Override
public final void deliverResponse(Object responseObject)
{
    AuthCheckParams response = (AuthCheckParams) responseObject;
    
    super.deliverResponse(response);
    
    // A null result is delivered but not reported.
    if (response != null && !"SUCCESS".equals(response.getResultStatus()))
    {
        TaggedDispatcher dispatcher = Config.instance.getAnalytics();
        String urlPath = getUrl();
        String errorCode = response.getResultStatus();
        
        dispatcher.getClass();
        HashMap eventData = new HashMap<>();
        eventData.put("url_path", Uri.parse(urlPath).getPath());
        eventData.put("error_code", errorCode);
        ((AnalyticsEventSink) dispatcher.value).sendEvent("_rpc_auth_error_api", eventData);
    }
}

@Override
public final Object parseResponse(String body) {
    GsonBuilder builder = new GsonBuilder();
    // A new Gson is built for each parse, with the deserializer registered for AuthCheckParams.
    builder.registerTypeAdapter(AuthCheckParams.class, responseTypeAdapter);
    
    return (AuthCheckParams) builder.create().fromJson(body, AuthCheckParams.class);
}

@Override
public final void setToken(Object token)
{
    setHeader("Authorization", "OAuth2 " + token);
}
}
