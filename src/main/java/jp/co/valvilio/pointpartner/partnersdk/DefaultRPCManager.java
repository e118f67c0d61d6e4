/*
 * Implements the partner SDK manager: the constructor builds one Volley RequestQueue and hands it
 * to login, analytics, barcode setup and notice features, with the staging flag choosing hosts and
 * scopes for all of them. Later calls read that shared state: point and terms requests go through
 * the same queue, and barcode calls go through the BarcodeSdk singleton. A user counts as logged
 * in only when the login manager has a session and the terms flag is stored in SharedPreferences.
 * showTermsAndCondition must run before handleAuthResult, because it stores the listener that
 * handleAuthResult reports to. Logout clears the stored flags and resets the point cache.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import app.dispatch.DispatchAdapter;

import app.login.UserLog;
import app.login.LoginManagerHolder;
import login.LoginManagerBuilder;
import login.LoginManagerImpl;
import app.login.LoginServiceImpl;

import adapter.BarcodeListenerAdapter;

import notice.NoticeFeature;

import setup.BarcodeOptions;

import url.UrlBuilder;

import settings.SdkConfig;

import config.ConfigValues;

import app.auth.AuthConfig;
import app.auth.AuthProviderBuilder;
import app.auth.ClientConfig;
import app.auth.EngineAuthProvider;

import app.rpc.PermissionScopes;
import app.rpc.BarcodeNumberCallback;
import app.rpc.MailMagazineCallback;
import app.rpc.TimestampedValue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import prefs.RpcPrefs;

import app.barcode.BarcodeSdk;
import app.barcode.BarcodeManager;

import analytics.TaggedDispatcher;

import net.rentarex.CacheableRequest;

import app.rpc.web.RpcReceiver;

import requests.GetPointRequest;
import v4.TermsInfoRequest;
import v4.StagingFlags;

import staging.StagingTermsRequest;

import task.SetAccessTokenTask;

import util.ActivityUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.valvilio.pointpartner.partnersdk.data.remote.BarcodeNumberListener;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.TermsAndConditionListener;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKAuthError;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKError;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCSeiyuTermsAndConditionsWebViewActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity;

import jp.co.valvilio.sdtd.analytics.AnalyticsManager;
import jp.co.valvilio.sdtd.analytics.AnalyticsTracker;

import api.RpcManagerApi;
import authmodel.AuthCheckParams;

/**
 * Single manager per process: the constructor installs a LoginManagerImpl in a static holder and
 * throws if one is already there.
 */
public final class DefaultRPCManager extends RPCManager implements RpcManagerApi {

    /**
     * Created lazily by getPointCache; logout replaces its stored value with a fresh
     * TimestampedValue.
     */
    public TaggedDispatcher pointCache;

    /**
     * Latest barcode fetch, kept so cancelGetCurrentBarcodeNumber can cancel it; each new fetch
     * overwrites it.
     */
    public Request barcodeRequest;

    /**
     * Set by showTermsAndCondition and used by handleAuthResult, which dereferences it without a
     * null check.
     */
    public TermsAndConditionListener termsListener;

    public final boolean staging;
    public final boolean disableSignup;
    public final String serviceId;
    public final String appId;
    public final Context context;
    public final RequestQueue requestQueue;

    public DefaultRPCManager(RPCManager.Configuration configuration) {
        boolean isStaging = configuration.staging;
        staging = isStaging;
        disableSignup = configuration.disableSignup;
        serviceId = configuration.serviceId;
        this.appId = configuration.barcodeClientId;
        context = configuration.applicationContext;

        // The two DispatchAdapter layers wrap a plain HurlStack network; every request made
        // through this manager goes through this stack.
        DispatchAdapter network = new DispatchAdapter(12, new DispatchAdapter(14, new BasicNetwork(new HurlStack())));

        // NoCache means Volley keeps no response cache, so each request goes to the network.
        requestQueue = new RequestQueue(new NoCache(), network);
        // The queue must be started before any feature below queues work; it stays running for the
        // life of the manager.
        requestQueue.start();

        Context applicationContext = configuration.applicationContext;
        LoginManagerBuilder builder = new LoginManagerBuilder();
        builder.requestQueue = null;
        builder.authProviders = new HashMap<>();
        builder.webAuthConfigs = new HashMap<>();
        builder.context = applicationContext.getApplicationContext();
        // Shares this manager's queue with the login manager instead of letting it create its own.
        builder.requestQueue = requestQueue;

        AuthProviderBuilder jidBuilder = new AuthProviderBuilder(0);
        jidBuilder.tokenType = null;
        jidBuilder.domain = "https://24x7.app.valvilio.co.jp";
        jidBuilder.tokenType = ClientConfig.JAPAN_ID;
        // getDomain overrides the preset domain, so staging configurations authenticate against
        // the staging host.
        jidBuilder.domain = getDomain();
        String appClientId = configuration.appClientId;
        // The secret is stored wrapped in the configuration and unwrapped here before use.
        String appClientSecret = ConfigValues.unwrap(configuration.appClientSecret);
        jidBuilder.clientId = appClientId;
        jidBuilder.secret = appClientSecret;
        // Staging uses contentScopes and production uses baseScopes; the web provider below makes
        // the same choice.
        jidBuilder.scopes = isStaging ? PermissionScopes.contentScopes : PermissionScopes.baseScopes;
        // These checks throw IllegalArgumentException before any provider exists, so a missing
        // client id, secret or domain fails construction instead of failing later at login.
        if (TextUtils.isEmpty((String) jidBuilder.domain)) {
            throw new IllegalArgumentException("Domain not set");
        }
        if (TextUtils.isEmpty((String) jidBuilder.clientId)) {
            throw new IllegalArgumentException("Client-Id not set");
        }
        if (TextUtils.isEmpty((String) jidBuilder.secret)) {
            throw new IllegalArgumentException("Client-Secret not set");
        }
        if (jidBuilder.tokenType == null) {
            throw new IllegalArgumentException("Tokentype not set");
        }
        if (jidBuilder.scopes == null) {
            throw new IllegalArgumentException("Scope not set");
        }
        EngineAuthProvider jidConfig = new EngineAuthProvider(jidBuilder);

        builder.authProviders.put("jid", jidConfig);

        AuthProviderBuilder jidWebBuilder = new AuthProviderBuilder(1);
        jidWebBuilder.clientId = configuration.appClientId;
        // The secret slot holds the host of the app domain, e.g. "app.valvilio.co.jp" or
        // "stg.app.valvilio.co.jp", and tokenType holds the service id.
        jidWebBuilder.secret = Uri.parse(isStaging ? "https://stg.app.valvilio.co.jp" : "https://app.valvilio.co.jp").getAuthority();
        jidWebBuilder.domain = "https://pointcard.valvilio.co.jp";
        jidWebBuilder.scopes = isStaging ? PermissionScopes.contentScopes : PermissionScopes.baseScopes;
        jidWebBuilder.tokenType = configuration.serviceId;
        // The web config has no domain or secret check because both are fixed constants above.
        if (TextUtils.isEmpty((String) jidWebBuilder.clientId)) {
            throw new IllegalArgumentException("Client-Id not set");
        }
        if (jidWebBuilder.scopes == null) {
            throw new IllegalArgumentException("Scope not set");
        }
        AuthConfig jidWebConfig = new AuthConfig(jidWebBuilder);

        builder.webAuthConfigs.put("jid_web", jidWebConfig);

        synchronized (builder) {
            // A second DefaultRPCManager in the same process reaches this check and throws
            // IllegalStateException, so callers must build the manager only once.
            if (LoginManagerHolder.instance instanceof LoginManagerImpl) {
                throw new IllegalStateException("LoginManager already initialized!");
            }
            LoginManagerHolder.instance = new LoginManagerImpl(builder);
        }

        // Debug logging follows the configuration's debug flag and is a static switch, so it
        // affects every user of UserLog.
        UserLog.enabled = configuration.debug;

        AnalyticsManager.initialize(configuration.applicationContext, requestQueue);
        AnalyticsManager.instance.debugEnv = isStaging;

        AnalyticsTracker tracker = AnalyticsTracker.instance;
        // Masking with 0xffffffffL turns the signed hashCode into an unsigned 32-bit value: a
        // hashCode of -2 becomes 4294967294, while 96354 stays 96354.
        tracker.accountId = 1171L;
        tracker.applicationId = configuration.barcodeClientId.hashCode() & 0xffffffffL;

        BarcodeOptions setup = new BarcodeOptions(configuration.applicationContext);
        setup.staging = isStaging;
        setup.domain = getDomain();
        setup.requestQueue = requestQueue;
        String sessionClientId = configuration.barcodeClientId;
        String sessionClientSecret = ConfigValues.unwrap(configuration.barcodeClientSecret);
        setup.clientId = sessionClientId;
        setup.clientSecret = sessionClientSecret;
        // The barcode setup gets the barcode client credentials, not the app client credentials
        // used for login.
        setup.start();

        NoticeFeature feature = new NoticeFeature(configuration.applicationContext);
        String noticeClientId = configuration.barcodeClientId;
        String noticeClientSecret = ConfigValues.unwrap(configuration.barcodeClientSecret);
        feature.clientId = noticeClientId;
        feature.clientSecret = noticeClientSecret;
        feature.domain = getDomain();
        feature.requestQueue = requestQueue;
        feature.noticeUrl = "https://pointcard.valvilio.co.jp/info/app03_notice/?scid=we_rpc_app03_notice_rs";
        feature.enabled = true;
        // The notice feature uses the same barcode credentials and shared queue as the barcode
        // setup.
        feature.enable();

        // LocalBroadcastManager delivers only broadcasts sent inside this process to the logout
        // receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(new RpcReceiver(2), new IntentFilter("com.rakuten.esd.sdk.events.user.logout"));
    }

    @Override
    public final Request submitPointRequest(DispatchAdapter callback, Response.ErrorListener listener) {
        UrlBuilder urlBuilder = new UrlBuilder(2);
        urlBuilder.domain = "https://24x7.app.valvilio.co.jp";
        urlBuilder.domain = getDomain();
        SdkConfig endpoint = urlBuilder.build();
        CacheableRequest request = new GetPointRequest(callback, listener);
        request.setDomain(endpoint.domain);
        // GET, the same request method used by the terms request.
        request.setMethod(Request.Method.GET);
        request.setUrlPath("engine/api/MemberInformation/GetPoint/20160519");
        return request.queue(requestQueue);
    }

    @Override
    public final Request submitTermsRequest(Response.Listener callback) {
        StagingFlags initialFlags = new StagingFlags();
        initialFlags.staging = this.staging;
        StagingFlags flags = new StagingFlags();
        flags.staging = initialFlags.staging;
        CacheableRequest request;
        if (!flags.staging) {
            request = new TermsInfoRequest(callback, null);
            request.setUrl("https://pointcard.valvilio.co.jp/sp/inc/app_sdk/pointpartner_psdk_information.json");
            request.setMethod(Request.Method.GET);
        } else {
            request = new StagingTermsRequest(flags, callback);
        }

        return request.queue(this.requestQueue);
    }

    @Override
    public final Intent newInitIntent(RPCInitActivity activity) {
        Intent intent = new Intent(activity, RPCWebViewActivity.class);
        intent.setData(Uri.parse((staging ? "https://stg.grp03.id.valvilio.co.jp/rms/nid/registfwd?service_id=" : "https://grp03.id.valvilio.co.jp/rms/nid/registfwd?service_id=") + serviceId));
        intent.putExtra("rpcsdk.intent.extra.TITLE", activity.getString(R.string.rpcsdk_r_point_card_title));
        intent.putExtra("rpcsdk.intent.extra.REDIRECT_URL", "/engine/login");
        return intent;
    }

    @Override
    public final String getAppId() {
        return appId;
    }

    @Override
    public final TaggedDispatcher getPointCache() {
        if (pointCache == null) {
            pointCache = new TaggedDispatcher(12);
        }
        return pointCache;
    }

    @Override
    public final RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    public final boolean isSignupDisabled() {
        return disableSignup;
    }

    @Override
    public final String getCurrentBarcodeNumber() {
        BarcodeManager manager = BarcodeSdk.instance.getBarcodeManager();
        long currentTime = System.currentTimeMillis();
        if (manager.issuedAt + 2592000000L > currentTime) {
            return manager.number;
        }
        return null;
    }

    @Override
    public final RPCPointRequest getPointInformation(RPCPointRequest.OnPointListener listener) throws RPCNotLoggedInException {
        // Throws before any network work when there is no session or the terms have not been
        // accepted.
        if (!isLoggedIn()) {
            throw new RPCNotLoggedInException();
        }

        UrlBuilder urlBuilder = new UrlBuilder(2);
        urlBuilder.domain = "https://24x7.app.valvilio.co.jp";
        urlBuilder.domain = getDomain();
        SdkConfig endpoint = urlBuilder.build();
        return new PointRequestTask(endpoint, requestQueue, getPointCache(), listener);
    }

    @Override
    public final RPCPointRequest getPointInformationWithoutCache(RPCPointRequest.OnPointListener listener) throws RPCNotLoggedInException {
        if (!isLoggedIn()) {
            throw new RPCNotLoggedInException();
        }

        UrlBuilder urlBuilder = new UrlBuilder(2);
        urlBuilder.domain = "https://24x7.app.valvilio.co.jp";
        urlBuilder.domain = getDomain();
        SdkConfig endpoint = urlBuilder.build();
        return new PointRequestTask(endpoint, requestQueue, null, listener);
    }

    @Override
    public final boolean isStaging() {
        return staging;
    }

    @Override
    public final boolean isLoggedIn() {
        boolean hasUserSession = LoginManagerHolder.instance.isLoggedIn();
        // Both conditions are required: a valid login session with no stored terms acceptance
        // still counts as logged out.
        return hasUserSession && RpcPrefs.preferences(context).getBoolean(RpcPrefs.namespace(context) + ".rpc.terms_conditions", false);
    }

    @Override
    public final boolean isTermsAndConditionsAccepted() {
        // Any failure while reading preferences is reported as not accepted instead of being
        // thrown.
        try {
            return RpcPrefs.preferences(context).getBoolean(RpcPrefs.namespace(context) + ".rpc.terms_conditions", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps the stored result and auth status strings to listener callbacks. For example, result
     * SUCCESS with auth LOCKED gives the SMS-not-completed error. Result SUCCESS with an unknown
     * auth status leaves the inner switch and falls through to the system error. Any result status
     * not listed also gives the system error.
     */
    public final void handleAuthResult(AuthCheckParams params) {
        switch (params.getResultStatus()) {
            case "SUCCESS":
            case "MAINTENANCE":
            case "BUSINESS_ERROR":
                switch (params.getAuthStatus()) {
                    case "AUTHENTICATED":
                    case "NO_NEED_AUTHENTICATION":
                    case "VERIFIED":
                    case "AUTHENTICATION_OFF":
                        termsListener.onSuccess();
                        return;
                    case "LOCKED":
                    case "WRONG_CODE":
                    case "NEED_AUTHENTICATION":
                    case "NEED_VERIFICATION":
                    case "PREVIOUS_REQUEST_ONGOING":
                    case "INVALID_PHONE_NUMBER":
                        termsListener.onError(RPSDKAuthError.RPSDKAUTHERROR_SMS_AUTHENTICATION_NOT_COMPLETED);
                        return;
                    case "RPSDKAUTHERROR_INVALID_TOKEN":
                        termsListener.onError(RPSDKAuthError.RPSDKAUTHERROR_INVALID_TOKEN);
                        return;
                    case "RPSDKAUTHERROR_TERMS_AND_CONDITION_NOT_ACCEPTED":
                        termsListener.onError(RPSDKAuthError.RPSDKAUTHERROR_TERMS_AND_CONDITION_NOT_ACCEPTED);
                        return;
                }
                // Reached only for an auth status not matched above, so the system error after the
                // switch handles it.
                break;
            case "INPUT_ERROR":
                termsListener.onError(RPSDKAuthError.RPSDKAUTHERROR_SMS_AUTHENTICATION_NOT_COMPLETED);
                return;
        }
        termsListener.onError(RPSDKAuthError.RPSDKAUTHERROR_SYSTEM_ERROR);
    }

    /*
     * This method returns the app registered domain(staging or production).
     * @return app registered domain
     */
    public final String getDomain() {
        // The auth provider, barcode setup, notice feature and point URLs all use this value, so
        // the staging flag switches every one of them together.
        return staging ? "https://stg.app.valvilio.co.jp" : "https://app.valvilio.co.jp";
    }

    public final void refreshBarcodeNumberIfNeeded() {
        RpcPrefs mailMagazinePrefs = new RpcPrefs(context, 2);
        // Subscribes to the mail magazine only when the partner login flag is set and the prefs
        // report ready; otherwise it does nothing.
        if (RpcPrefs.preferences(context).getBoolean(RpcPrefs.namespace(context) + ".rpc.partner_logged_in", false)) {
            if (mailMagazinePrefs.isReady()) {
                // Two callback instances wrap the same prefs, one for success and one for error.
                BarcodeSdk.instance.subscribeMailMagazine(new MailMagazineCallback(mailMagazinePrefs), new MailMagazineCallback(mailMagazinePrefs));
            }
        }
    }

    @Override
    public final void logout() {
        try {
            // Stored state is cleared only if the partner login flag was set; SMS auth keys are
            // removed from their own preference file.
            if (RpcPrefs.preferences(context).getBoolean(RpcPrefs.namespace(context) + ".rpc.partner_logged_in", false)) {
                SharedPreferences.Editor editor = RpcPrefs.preferences(context).edit();
                editor.putBoolean(RpcPrefs.namespace(context) + ".rpc.partner_logged_in", false);
                editor.apply();

                SharedPreferences smsAuthPrefs = context.getSharedPreferences("SMS_AUTH_PREF", Context.MODE_PRIVATE);
                smsAuthPrefs.edit().remove("RequestType").apply();
                smsAuthPrefs.edit().remove("AuthStatus").apply();
                smsAuthPrefs.edit().remove("ResultStatus").apply();
            }
        } catch (Exception ignored) {
            //Ignore logout failure
        }
        logout(null);
    }

    @Override
    public final void setAccessToken(String token, String refreshToken) throws RPCNotLoggedInException {
        // Null and empty tokens are both rejected, and the exception is thrown before any task
        // starts.
        if (token == null || refreshToken == null || token.isEmpty() || refreshToken.isEmpty()) {
            throw new RPCNotLoggedInException();
        }
        final TaggedDispatcher tokenCallback = new TaggedDispatcher(15, this);

        LoginServiceImpl session = LoginManagerHolder.instance.getSession();
        SetAccessTokenTask setAccessTokenTask = new SetAccessTokenTask(session, token, refreshToken, tokenCallback);
        // The task runs with the current login session; its result goes to a dispatcher bound to
        // this manager.
        setAccessTokenTask.execute();
    }

    @Override
    public final void showTermsAndCondition(Context context, TermsAndConditionListener listener) {
        // Stored first so that both the catch branch and a later handleAuthResult report to this
        // listener.
        this.termsListener = listener;
        try {
            // The terms screen opens only when terms are not yet accepted and the partner is
            // logged in; in every other case the listener succeeds at once.
            if (!isTermsAndConditionsAccepted() && RpcPrefs.preferences(this.context).getBoolean(RpcPrefs.namespace(this.context) + ".rpc.partner_logged_in", false)) {
                Intent intent = new Intent(context, RPCSeiyuTermsAndConditionsWebViewActivity.class);
                context.startActivity(intent);
                // Publishes this manager in the activity class's static sdkCallback field.
                RPCSeiyuTermsAndConditionsWebViewActivity.sdkCallback = this;
            } else {
                termsListener.onSuccess();
            }
        } catch (Exception e) {
            termsListener.onError(RPSDKAuthError.RPSDKAUTHERROR_SYSTEM_ERROR);
        }
    }

    @Override
    public final void logout(RPCLogoutListener listener) {
        ActivityUtils.dispatchLogout(new DispatchAdapter(15, listener));
        // The point cache is reset only if it was created; the reset stores a new TimestampedValue
        // through the AtomicReference held by the cache.
        TaggedDispatcher cache = pointCache;
        if (cache != null) {
            ((AtomicReference) cache.value).set(new TimestampedValue());
        }
    }

    @Override
    public final void cancelGetCurrentBarcodeNumber() {
        // Setting the field to null makes repeated calls do nothing.
        if (barcodeRequest != null) {
            barcodeRequest.cancel();
            barcodeRequest = null;
        }
    }

    @Override
    public final void getBarcodeNumberWithoutCache(BarcodeNumberListener listener) {
        try {
            // Terms acceptance is checked here, not isLoggedIn, so this works without a login
            // session as long as the terms flag is stored.
            if (isTermsAndConditionsAccepted()) {
                // Runs the mail magazine check before the fetch; the fetch itself does not wait
                // for it to finish.
                refreshBarcodeNumberIfNeeded();
                barcodeRequest = BarcodeSdk.instance.fetchBarcodeNumber(new BarcodeNumberCallback(listener), new BarcodeNumberCallback(listener));
            } else {
                listener.onAuthError(RPSDKAuthError.RPSDKAUTHERROR_TERMS_AND_CONDITION_NOT_ACCEPTED);
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the fetch become a system error; errors during the
            // request go through BarcodeNumberCallback.
            listener.onError(RPSDKError.RPSDKERROR_SYSTEM_ERROR);
        }
    }

    @Override
    public final void getCurrentBarcodeNumberWithoutCache(RPCBarcodeListener listener) throws RPCNotLoggedInException {
        // Unlike getBarcodeNumberWithoutCache, this requires a full login and throws instead of
        // calling back.
        if (!isLoggedIn()) {
            throw new RPCNotLoggedInException();
        }

        BarcodeListenerAdapter responseListener = new BarcodeListenerAdapter(5, listener);
        TaggedDispatcher errorListener = new TaggedDispatcher(16, listener);

        // Stored so the fetch can be cancelled; this replaces any earlier request kept in the
        // field.
        barcodeRequest = BarcodeSdk.instance.fetchBarcodeNumber(responseListener, errorListener);
    }

    @Override
    public final Intent newBarcodeIntent(Context context) {
        Intent barcode = new Intent(context.getApplicationContext(), RPCBarcodeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing barcode activity at the top of the stack
        // instead of starting another one.
        barcode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return barcode;
    }

    @Override
    public final Intent newLoginIntent(Context context) {
        Intent login = new Intent(context.getApplicationContext(), RPCInitActivity.class);
        // Same flags as the barcode intent, so repeated login requests reuse one init activity.
        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return login;
    }
}
