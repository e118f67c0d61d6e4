/*
 * Obtains, refreshes and revokes access tokens through an EngineClient built from an
 * AuthProviderBuilder, and fetches the encrypted Easy Id with a token. Each network call is queued
 * on a Volley RequestQueue and then awaited through a RequestFuture for up to 10 seconds, so it
 * blocks its caller. Token responses become AuthToken values whose expiry is pulled 60 seconds
 * early. Failures from the token, refresh and revoke calls pass through translateException, which
 * maps them to Volley error types.
 */
package app.auth;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.valvilio.api.raeserver.engine.EngineClient;
import jp.co.valvilio.api.raeserver.engine.EngineException;
import jp.co.valvilio.api.raeserver.engine.model.GrantType;
import jp.co.valvilio.api.raeserver.engine.model.TokenParam;
import jp.co.valvilio.api.raeserver.engine.model.TokenResult;
import jp.co.valvilio.api.raeserver.idinformation.IdInformationClient;
import jp.co.valvilio.api.raeserver.idinformation.model.GetEncryptedEasyIdResult;

/**
 * EngineAuthProvider manages the token that is used to communicate with the engine server
 */
public final class EngineAuthProvider extends AuthProvider {

    public final String tag = EngineAuthProvider.class.getSimpleName();

    /**
     * Identifies this provider's token cache entry by domain, client id and scopes; built once in
     * the constructor.
     */
    public final String cacheKey;
    public final String domain;
    public final EngineClient engineClient;
    public final ClientConfig clientConfig;
    public final HashSet<String> scopes;
    /**
     * These three settings are constants, so expiry is always computed with a 60-second margin and
     * refresh is always allowed.
     */
    public final boolean useExpiry = true;
    public final int expiryMarginSeconds = 60;
    public final boolean supportsRefresh = true;

    public EngineAuthProvider(AuthProviderBuilder builder) {
        engineClient = EngineClient.builder()
                .clientId((String) builder.clientId)
                .clientSecret((String) builder.secret)
                .domain((String) builder.domain)
                .build();
        this.domain = (String) builder.domain;
        // Copied into a new set, so later changes to the builder's set leave the scopes sent with
        // token requests unchanged.
        this.scopes = new HashSet<>((HashSet<String>) builder.scopes);
        this.clientConfig = (ClientConfig) builder.tokenType;
        // For domain d, client c and scopes a and b this yields
        // "domain=d;clientid=c;serviceid=null;scopes=a,b"; the service id part is fixed text.
        StringBuilder cacheKeyBuilder = new StringBuilder();
        cacheKeyBuilder.append("domain=").append((String) builder.domain).append(";");
        cacheKeyBuilder.append("clientid=").append((String) builder.clientId).append(";");
        cacheKeyBuilder.append("serviceid=null").append(";");
        cacheKeyBuilder.append("scopes=");
        StringBuilder scopeBuilder = new StringBuilder();
        // Scopes are joined by commas in the set's iteration order, with no separator before the
        // first; an empty set leaves "scopes=" with nothing after it.
        for (String scope : (Set<String>) builder.scopes) {
            if (scopeBuilder.length() != 0) {
                scopeBuilder.append(",");
            }
            scopeBuilder.append(scope);
        }
        cacheKeyBuilder.append(scopeBuilder.toString());
        this.cacheKey = cacheKeyBuilder.toString();
    }

    @Override
    public final TokenResult parseTokenResult(String tokenJson) {
        return new Gson().fromJson(tokenJson, TokenResult.class);
    }

    @Override
    public final void revokeToken(RequestQueue queue, String token, TokenResult result) {
        try {
            RequestFuture<Void> request = RequestFuture.newFuture();
            // Cancels the token on the server, tagged like the other engine requests, then waits
            // up to 10 seconds; any failure is rethrown by translateException although no
            // exception is declared.
            engineClient.tokenCancel(token, request, request)
                    .setTag("user__ignoreAuthRequest")
                    .queue(queue);
            request.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            translateException(e);
        }
    }

    @Override
    public final AuthToken requestToken(RequestQueue queue, String authCode) throws VolleyError {
        try {
            // The grant type comes from the builder's token type configuration and the
            // authorization code fills one slot; all other slots stay null.
            TokenParam tokenParam = new TokenParam(
                    clientConfig.grantType,
                    scopes,
                    null,
                    null,
                    null,
                    authCode,
                    null,
                    null,
                    null
            );
            RequestFuture<TokenResult> request = RequestFuture.newFuture();
            engineClient.token(tokenParam, request, request)
                    .setTag("user__ignoreAuthRequest")
                    .queue(queue);
            TokenResult tokenResult = request.get(10, TimeUnit.SECONDS);
            long expirationTime = 0L;
            if (useExpiry) {
                // Expiry is set 60 seconds ahead of the server's lifetime: with expiresIn 3600 it
                // is now plus 3,540,000 ms; an expiresIn under 60 yields a time already past.
                expirationTime = System.currentTimeMillis() + (tokenResult.getExpiresIn() - expiryMarginSeconds) * 1000L;
            }
            return new AuthToken(tokenResult.getAccessToken(), expirationTime, tokenResult);
        } catch (Exception e) {
            // translateException always throws, so callers see a mapped exception rather than a
            // result.
            translateException(e);
        }
        return null;
    }

    @Override
    public final String fetchEasyId(RequestQueue queue, String token) {

        // TextUtils.isEmpty is true for null as well, so both null and empty tokens are rejected
        // before any client is built.
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Token is empty");
        }

        RequestFuture<GetEncryptedEasyIdResult> request = RequestFuture.newFuture();
        IdInformationClient idInformationClient = IdInformationClient.builder()
                .accessToken(token)
                .domain(domain)
                .build();
        // Unlike the engine calls, this request is added to the queue directly with no tag, and
        // its failures are logged rather than translated.
        queue.add(idInformationClient.getEncryptedEasyId(request, request));

        // Waits up to 10 seconds for the encrypted Easy Id; returns null on failure
        String easyId = null;
        try {
            GetEncryptedEasyIdResult result = request.get(10, TimeUnit.SECONDS);
            easyId = result.getEasyId();
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Log.e(tag, "fetchEasyId failed", e);
        }
        return easyId;
    }

    public final AuthToken refreshAccessToken(RequestQueue queue, String refreshToken) throws VolleyError {
        if (!supportsRefresh) {
            throw new UnsupportedOperationException(EngineAuthProvider.class + ".refreshToken() not supported");
        }
        try {
            // Refresh uses the fixed refresh-token grant with the stored scopes; the refresh token
            // fills one slot and the rest stay null.
            TokenParam tokenParam = new TokenParam(
                    GrantType.REFRESH_TOKEN,
                    scopes,
                    null,
                    null,
                    refreshToken,
                    null,
                    null,
                    null,
                    null
            );
            RequestFuture<TokenResult> request = RequestFuture.newFuture();
            engineClient.token(tokenParam, request, request)
                    .setTag("user__ignoreAuthRequest")
                    .queue(queue);
            TokenResult tokenResult = request.get(10, TimeUnit.SECONDS);
            long expirationTime = 0L;
            if (useExpiry) {
                expirationTime = System.currentTimeMillis() + (tokenResult.getExpiresIn() - expiryMarginSeconds) * 1000L;
            }
            return new AuthToken(tokenResult.getAccessToken(), expirationTime, tokenResult);
        } catch (Exception e) {
            translateException(e);
        }
        return null;
    }

    /**
     * Always ends by throwing: engine errors for a rejected grant or a malformed required
     * parameter become AuthFailureError, other engine errors are rethrown as is, timeouts become
     * TimeoutError, Volley errors pass through, and anything else is wrapped in a VolleyError.
     */
    public static void translateException(Exception e) {
        try {
            Exception exception = e;

            // RequestFuture reports request failures wrapped in ExecutionException, so one level
            // of cause is unwrapped before classification.
            if (exception instanceof ExecutionException && exception.getCause() instanceof Exception) {
                exception = (Exception) ((ExecutionException) exception).getCause();
            }

            if (exception instanceof EngineException) {
                EngineException engineException = (EngineException) exception;
                // Only this exact code and message pair counts as an authentication failure;
                // invalid_request with any other message is rethrown as the EngineException.
                if ("invalid_request".equals(engineException.getErrorCode()) && "required parameter is wrong".equals(engineException.getMessage())) {
                    throw new AuthFailureError(engineException.getMessage(), exception);
                } else if ("invalid_grant".equals(engineException.getErrorCode())) {
                    throw new AuthFailureError(engineException.getMessage(), exception);
                } else {
                    throw engineException;
                }
            }

            // A timeout from the 10-second wait becomes TimeoutError, and the original
            // exception is dropped.
            if (exception instanceof TimeoutException) {
                throw new TimeoutError();
            }

            if (exception instanceof ExecutionException && exception.getCause() instanceof VolleyError) {
                throw (VolleyError) exception.getCause();
            }

            if (exception instanceof VolleyError) {
                throw (VolleyError) exception;
            }

            throw new VolleyError(exception.getMessage(), exception);
        } catch (Throwable thrown) {
            // Every throw above lands in this catch and leaves unchecked, so methods without a
            // throws clause can still raise VolleyError.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
