/*
 * Builds the working SDK configuration from a NoticeFeature builder and answers every Config
 * method from its stored fields instead of failing. The constructor takes the builder's request
 * queue or a new Volley one, copies the domain, client id and secret, debug flag and notice URL,
 * derives a device id and creates the analytics dispatcher. Each sendRequest makes a fresh
 * SmsAuthClient through createClient, which checks the four request values, and starts an auth
 * status check with the caller's callback.
 */
package app.smsauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import analytics.TaggedDispatcher;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.UUID;

import notice.NoticeFeature;

public final class AppConfig extends Config
{
    public final RequestQueue network;
    public final String domain;
    public final String appId;
    public final String appKey;
    public final String deviceId;
    public final boolean debugMode;
    public final String baseUrl;
    public final TaggedDispatcher analytics;
    
    public AppConfig(NoticeFeature builder)
    {
        RequestQueue customNetwork = builder.requestQueue;
        Context context = builder.context;
        // Uses a new default queue when the builder gives no network.
        network = customNetwork == null ? Volley.newRequestQueue(context) : customNetwork;

        domain = builder.domain;
        appId = builder.clientId;
        appKey = builder.clientSecret;
       
        // The device id prefers ANDROID_ID. When that is null or empty, an id kept under device_id
        // in the package-named preferences is reused. Only when that is also missing is a new
        // rkt-prefixed UUID made and stored with apply, which writes in the background, so the
        // same id comes back on later launches.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId))
        {
            final String packageName = context.getPackageName();
            androidId = context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("device_id", "");
            
            if (TextUtils.isEmpty(androidId))
            {
                androidId = "rkt" + UUID.randomUUID().toString();

                SharedPreferences.Editor editor = context.getSharedPreferences(
                    packageName, Context.MODE_PRIVATE
                ).edit();
                editor.putString("device_id", androidId);
                editor.apply();
            }
        }
        // Each branch above ends with a non-empty value, so deviceId is never null or empty,
        // whatever the platform returns.
        deviceId = androidId;

        debugMode = builder.enabled;

        // Base Urls
        String customUrl = builder.noticeUrl;
        baseUrl = customUrl != null ? customUrl : "https://pointcard.example/info/app_notice/?scid=wi_rpc_app01_notice_rs";

        // Client Tracking
        analytics = new TaggedDispatcher(context);
    }
    
    @Override
    public String getBaseUrl()
    {
        return baseUrl;
    }

    @Override
    public void sendRequest(AuthCallback callback)
    {
        // A new client is built per request, so the parameter checks run on every call.
        createClient().checkAuthStatus(callback);
    }

    @Override
    public SmsAuthClient createClient()
    {
       
        RequestParams sdkParams = new RequestParams();
        final String paramDomain = sdkParams.domain = domain;
        final String paramAppId = sdkParams.appId = appId;
        final String paramAppKey = sdkParams.appKey = appKey;
        final String paramDeviceId = sdkParams.deviceId = deviceId;

        // A null value throws IllegalArgumentException on each request, not at construction; for
        // example, a builder with no domain constructs without error and fails on the first
        // sendRequest.
        if (paramDomain == null)
            throw new IllegalArgumentException("Domain not set");
        if (paramAppId == null)
            throw new IllegalArgumentException("App ID not set");
        if (paramAppKey == null)
            throw new IllegalArgumentException("App Key not set");
        if (paramDeviceId == null)
            throw new IllegalArgumentException("Device ID not set");

        final RequestParams params = new RequestParams();
        params.domain = sdkParams.domain;
        params.appId = sdkParams.appId;
        params.appKey = sdkParams.appKey;
        params.deviceId = sdkParams.deviceId;
    
        return new SmsAuthClient(params, network);
    }

    @Override
    public TaggedDispatcher getAnalytics()
    {
        return analytics;
    }

    @Override
    public boolean isTestMode()
    {
        return debugMode;
    }
}
