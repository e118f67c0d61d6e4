/*
 * Holds the SDK's single entry point in INSTANCE, which starts as a plain RPCManager whose every
 * instance method throws IllegalStateException through throwNotInitialized. Callers build a
 * Configuration with initialize(context), set credentials and options through its chained setters,
 * then call apply(). apply validates the settings and swaps INSTANCE for a DefaultRPCManager built
 * from the configuration, so callers should read INSTANCE after apply rather than keep an earlier
 * reference.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import app.dispatch.DispatchAdapter;

import analytics.TaggedDispatcher;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import android.content.Context;
import android.content.Intent;

import jp.co.valvilio.pointpartner.partnersdk.data.remote.BarcodeNumberListener;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.TermsAndConditionListener;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;

public class RPCManager {
    /**
     * volatile, so a swap made by apply on one thread is seen by other threads that read INSTANCE.
     */
    public static volatile RPCManager INSTANCE = new RPCManager();
    /**
     * Always throws; the message names this class so the missing initialize(...).apply() call is
     * easy to spot.
     */
    public static void throwNotInitialized() {
        throw new IllegalStateException("Not initialized! Forgot to call " + RPCManager.class.getName() + ".initialize(...) and .apply()?");
    }

    /**
     * Every instance method of this class throws before returning; the trailing returns only
     * satisfy the compiler, which cannot tell that throwNotInitialized never returns.
     */
    public Request submitPointRequest(DispatchAdapter listener, Response.ErrorListener errorListener) {
        throwNotInitialized();
        return null;
    }
    public Request submitTermsRequest(Response.Listener termsListener) {
        throwNotInitialized();
        return null;
    }

    public Intent newInitIntent(RPCInitActivity activity) {
        throwNotInitialized();
        return null;
    }
    public String getAppId() {
        throwNotInitialized();
        return null;
    }
    public TaggedDispatcher getPointCache() {
        throwNotInitialized();
        return null;
    }
    public RequestQueue getRequestQueue() {
        throwNotInitialized();
        return null;
    }
    public boolean isSignupDisabled() {
        throwNotInitialized();
        return false;
    }
    public boolean isStaging() {
        throwNotInitialized();
        return false;
    }

    public void logout() {
        throwNotInitialized();
    }
    public void logout(RPCLogoutListener listener) {
        throwNotInitialized();
    }

    public void cancelGetCurrentBarcodeNumber() {
        throwNotInitialized();
    }
    public void getBarcodeNumberWithoutCache(BarcodeNumberListener barcodeNumberListener) {
        throwNotInitialized();
    }
    /**
     * Methods that declare RPCNotLoggedInException still throw IllegalStateException here, before
     * any login check.
     */
    public void getCurrentBarcodeNumberWithoutCache(RPCBarcodeListener listener) throws RPCNotLoggedInException {
        throwNotInitialized();
    }
    public RPCPointRequest getPointInformation(RPCPointRequest.OnPointListener listener) throws RPCNotLoggedInException {
        throwNotInitialized();
        return null;
    }
    public RPCPointRequest getPointInformationWithoutCache(RPCPointRequest.OnPointListener listener) throws RPCNotLoggedInException {
        throwNotInitialized();
        return null;
    }

    public String getCurrentBarcodeNumber() {
        throwNotInitialized();
        return null;
    }
    public boolean isLoggedIn() {
        throwNotInitialized();
        return false;
    }
    public boolean isTermsAndConditionsAccepted() {
        throwNotInitialized();
        return false;
    }

    public Intent newBarcodeIntent(Context context) {
        throwNotInitialized();
        return null;
    }
    public Intent newLoginIntent(Context context) {
        throwNotInitialized();
        return null;
    }
    public void setAccessToken(String accessToken, String refreshToken) throws RPCNotLoggedInException {
        throwNotInitialized();
    }
    public void showTermsAndCondition(final Context context, final TermsAndConditionListener termsAndConditionListener) {
        throwNotInitialized();
    }

    /**
     * Only creates the builder; nothing takes effect until apply().
     */
    public static Configuration initialize(Context context) {
        return new Configuration(context);
    }

    public static class Configuration {
        /**
         * The application context is stored instead of the passed one, so the configuration does
         * not keep an Activity alive.
         */
        public final Context applicationContext;
        /**
         * debug, disableSignup and staging default to false; the credential fields and serviceId
         * start as null and must be set before apply.
         */
        public boolean debug;
        public boolean disableSignup;
        public String appClientId;
        public String appClientSecret;
        public String barcodeClientId;
        public String barcodeClientSecret;
        public String serviceId;
        public boolean staging;

        public Configuration(Context context) {
            debug = false;
            disableSignup = false;
            staging = false;
            applicationContext = context.getApplicationContext();
        }

        /**
         * apply rejects a null id or a null secret, so both must be given.
         */
        public Configuration appClient(String clientId, String clientSecret) {
            appClientId = clientId;
            appClientSecret = clientSecret;
            return this;
        }

        /**
         * Checks run in order: an existing DefaultRPCManager, then the barcode credentials, the
         * app credentials and the service id. A second apply after a successful one fails even
         * with complete settings. Only null values are rejected.
         */
        public synchronized RPCManager apply() {
            if (INSTANCE instanceof DefaultRPCManager) {
                throw new IllegalStateException("LoginManager already initialized!");
            }
            if (barcodeClientId == null || barcodeClientSecret == null) {
                throw new IllegalStateException("Barcode client credentials not set. Did you forget to call barcodeClient()?");
            }
            if (appClientId == null || appClientSecret == null) {
                throw new IllegalStateException("Application client credentials not set. Did you forget to call appClient()?");
            }
            if (serviceId == null) {
                throw new IllegalStateException("Service id not set. Did you forget to call serviceId()?");
            }
            // Swapping INSTANCE is the only step that lifts the base class's not-initialized
            // behaviour.
            INSTANCE = new DefaultRPCManager(this);
            return INSTANCE;
        }

        public Configuration barcodeClient(String clientId, String clientSecret) {
            barcodeClientId = clientId;
            barcodeClientSecret = clientSecret;
            return this;
        }

        public Configuration debug(boolean enable) {
            debug = enable;
            return this;
        }

        public Configuration disableSignup(boolean disable) {
            disableSignup = disable;
            return this;
        }

        public Configuration serviceId(String id) {
            serviceId = id;
            return this;
        }

        public Configuration staging(boolean enable) {
            staging = enable;
            return this;
        }
    }
}
