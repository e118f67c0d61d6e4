/*
 * Answers SDK-wide settings through the volatile static instance, which code such as AuthRequest
 * reads at delivery time. Each method of this base class first calls failNotInitialized, which
 * throws IllegalStateException, so the null and true values after it are never returned.
 */
package app.smsauth;


import analytics.TaggedDispatcher;

/**
 * SDK configuration; the default instance fails on every call until it is replaced.
 */
public class Config
{
public static void failNotInitialized()
{
    throw new IllegalStateException(
            "Not initialized! Forgot to call " + Config.class.getName() + ".initialize(...) and .apply()?");
}

public static volatile Config instance = new Config();

public String getBaseUrl()
{
    failNotInitialized();
    return null;
}

public void sendRequest(AuthCallback callback)
{
    failNotInitialized();
}

public SmsAuthClient createClient()
{
    failNotInitialized();
    return null;
}

public TaggedDispatcher getAnalytics()
{
    failNotInitialized();
    return null;
}

public boolean isTestMode()
{
    failNotInitialized();
    return true;
}
}
