package app.smsauth;

import analytics.TaggedDispatcher;

import android.net.Uri;

import e3.AnalyticsEventSink;

import java.util.HashMap;

import net.rentarex.CacheableRequest;
import net.rentarex.TokenAware;

import Z0.y_2;

import z4.AuthCheckParams;

public final class AuthRequest extends CacheableRequest  implements TokenAware
{
public final AuthResponseDeserializer responseTypeAdapter;

public AuthRequest(RequestParams params, Z0.t_2 listener, Z0.s_2 errorListener)
{
    super(listener, errorListener);
    
    responseTypeAdapter = new AuthResponseDeserializer();
    setDomain(params.domain);
    // With a null token the header reads "OAuth2 null" until setToken is called again.
    setToken(null);
    setBodyParam("app_id", params.appId);
    setBodyParam("app_key", params.appKey);
    setBodyParam("app_ver", 0);
    setBodyParam("device_id", params.deviceId);

    setRetryPolicy(new Z0.f_2(1.0F, 5000, 0));
}

@Override
public final void deliverError(y_2 error)
{
    // The listener hears of the error before analytics runs. Config.instance must be initialized,
    // because the default Config throws here.
    super.deliverError(error);
    
    TaggedDispatcher dispatcher = Config.instance.getAnalytics();
    String urlPath = getUrl();
    
    dispatcher.getClass();
    // Z0.l errors are not reported. Others report the HTTP status, or 0 when there is no network
    // response.
    if (!(error instanceof Z0.l))
    {
        Z0.k_2 response = error.networkResponse;
        int code = response != null ? response.a : 0;
        
        HashMap eventData = new HashMap<>();
        // Only the URL path is recorded, so query parameters stay out of the event.
        eventData.put("url_path", Uri.parse(urlPath).getPath());
        eventData.put("error_code", code);
        ((AnalyticsEventSink) dispatcher.value).t("_rpc_error_network", eventData);
    }
}

@Override
public final void deliverResponse(Object responseObject)
{
    AuthCheckParams response = (AuthCheckParams) responseObject;
    
    super.deliverResponse(response);
    
    // A null response is delivered but not reported. Any other status besides "SUCCESS", including
    // null, is reported as an API error.
    if (response != null && !"SUCCESS".equals(response.f()))
    {
        TaggedDispatcher dispatcher = Config.instance.getAnalytics();
        String urlPath = getUrl();
        String errorCode = response.f();
        
        dispatcher.getClass();
        HashMap eventData = new HashMap<>();
        eventData.put("url_path", Uri.parse(urlPath).getPath());
        eventData.put("error_code", errorCode);
        ((AnalyticsEventSink) dispatcher.value).t("_rpc_auth_error_api", eventData);
    }
}

@Override
public final Object parseResponse(String body) {
    com.google.gson.j_2 builder = new com.google.gson.j_2();
    // A new builder is made on every parse, with responseTypeAdapter registered for
    // AuthCheckParams.
    builder.b(AuthCheckParams.class, responseTypeAdapter);
    
    return (AuthCheckParams) builder.a().d(AuthCheckParams.class, body);
}

@Override
public final void setToken(Object token)
{
    setHeader("Authorization", "OAuth2 " + token);
}
}
