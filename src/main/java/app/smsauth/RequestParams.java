package app.smsauth;

/**
 * Carries the domain, app id, key and device id used to build an auth request.
 */
public final class RequestParams
{
public String domain;
public String appId;
public String appKey;
public String deviceId;
}
