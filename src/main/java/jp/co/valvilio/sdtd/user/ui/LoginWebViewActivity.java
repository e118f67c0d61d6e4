/*
 * Turns the base web view screen into a login flow. getUrl reads the alias's configuration, builds
 * the login URL and remembers the redirect prefix. handleUrl intercepts any navigation to that
 * prefix and pulls out the code. LoginTask runs the login in the background and reports back on
 * the main thread. getUrl must run before handleUrl, because redirectUri is set only there.
 */
package jp.co.valvilio.sdtd.user.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.auth.AuthConfig;
import app.login.LoginManagerHolder;
import app.rpc.web.RpcChromeClient;

import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity;

/**
 * The web login of the auth alias in the "rakuten.intent.extra.AUTH_ALIAS" extra ("jid_web"): the
 * login page on the app host redirects to the alias' domain with an authorization code, which logs
 * the user in off the main thread. RESULT_OK once logged in; RESULT_CANCELED when the user leaves
 * or the page answers without a code.
 */
public class LoginWebViewActivity extends RPCWebViewActivity {
    public AuthConfig config;
    /**
     * The prefix that marks a redirect: the configured domain plus a trailing slash, so a domain d
     * gives d/. It is also sent as redirect_uri.
     */
    public String redirectUri;

    /** Called from the base onCreate: the login page of the alias' configuration. */
    @Override
    public String getUrl() {
        // config is dereferenced on the next line, so a configuration must exist for the alias.
        config = LoginManagerHolder.instance.getWebAuthConfig(getIntent().getStringExtra("rakuten.intent.extra.AUTH_ALIAS"));
        redirectUri = config.domain + "/";
        // clientSecret holds the app host and config the service id (see DefaultRPCManager).
        return Uri.parse("https://" + config.clientSecret + "/engine/login").buildUpon()
                .appendQueryParameter("client_id", config.clientId)
                .appendQueryParameter("service_id", config.config)
                .appendQueryParameter("scope", TextUtils.join(",", config.scopes))
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", redirectUri)
                .build().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebChromeClient(new RpcChromeClient(this, 1));
    }

    /** The redirect is not loaded: its code is exchanged for the session. */
    @Override
    public boolean handleUrl(String url) {
        // Any other URL, including the login page itself, returns false and is left to the base
        // screen.
        if (!url.startsWith(redirectUri)) {
            return false;
        }
        String code = Uri.parse(url).getQueryParameter("code");
        // A redirect without a code ends the screen with no result set, so the caller receives the
        // default RESULT_CANCELED.
        if (code == null) {
            finish();
        } else {
            // Progress stays visible until LoginTask's onPostExecute hides it.
            progressView.setVisibility(View.VISIBLE);
            new LoginTask(this).execute(code);
        }
        // Returns true in both branches, so the redirect page itself is never loaded.
        return true;
    }

    /** LoginServiceImpl.login blocks and refuses the main thread. */
    public static final class LoginTask extends AsyncTask<String, Void, Boolean> {
        public final LoginWebViewActivity activity;

        public LoginTask(LoginWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(String... code) {
            try {
                LoginManagerHolder.instance.getLoginService().login(code[0]);
                // Success is judged by the session state afterwards, not by login returning
                // normally.
                return LoginManagerHolder.instance.isLoggedIn();
            } catch (Exception e) {
                // Any exception, checked or runtime, becomes false, so it leads to the error view
                // rather than ending the task abnormally.
                return false;
            }
        }

        /** A failed login shows the error view; its refresh loads the login page again. */
        @Override
        protected void onPostExecute(Boolean loggedIn) {
            activity.progressView.setVisibility(View.GONE);
            if (loggedIn) {
                activity.setResult(RESULT_OK);
                activity.finish();
            } else {
                // The web view is hidden so that only the error view shows; the activity stays
                // open with no result set.
                activity.errorView.setVisibility(View.VISIBLE);
                activity.webView.setVisibility(View.GONE);
            }
        }
    }
}
