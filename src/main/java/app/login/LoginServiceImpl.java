/*
 * Manages the login session. It gets access tokens from a registered auth provider and caches them
 * in the token cache under an "authType/cacheKey" key. It keeps the userId and the loggedIn flag
 * in the session store's preferences and announces login and logout through local broadcasts.
 * login and storeSession start a session, authRequest returns a usable token for the "jid"
 * provider and refreshes it when it has expired, and logout revokes and clears everything. The
 * main entry points wrap their work in a UserLog section so their log lines print together, and
 * they refuse to run on the main thread.
 */
package app.login;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.auth.AuthProvider;
import app.auth.AuthToken;
import app.auth.EngineAuthProvider;

import com.google.gson.stream.MalformedJsonException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import prefs.RpcPrefs;

import util.ActivityUtils;

import hashing.UserIdHash;

import app.barcode.BarcodeSdk;

import jp.co.valvilio.api.raeserver.engine.RequestUtils;
import jp.co.valvilio.api.raeserver.engine.model.TokenResult;
import jp.co.valvilio.sdtd.user.tokendb.TokenCache;
import jp.co.valvilio.sdtd.user.tokendb.TokenData;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class LoginServiceImpl implements LoginService {
  /**
   * Shared zero-length result that parseQuotedValues returns for an empty input string.
   */
  public static final String[] EMPTY_STRINGS = new String[0];
  public Context context;
  /**
   * Request queue passed to the provider calls that request, refresh or revoke a token.
   */
  public RequestQueue client;
  public TokenCache tokenCache;
  /**
   * Holds the preferences that store "userId" and the "loggedIn" flag read by checkLoggedIn.
   */
  public SessionStore sessionStore;
  /**
   * Maps each auth type to its provider; insertion order decides which key getFirstProviderId
   * returns.
   */
  public LinkedHashMap authProviders;
  public LinkedHashMap pendingRequests;

  /**
   * Starts a session from an access token that is already known, without calling the provider's
   * token request. It drops any previous session, wraps the token in a TokenResult, records the
   * user and stores the token under the first registered provider. loggedIn is written true only
   * as the last step, so a failure before that leaves the user logged out.
   */
  public void storeSession(final String tokenData, final String userId) throws JSONException {
    if (tokenData == null || userId == null) {
      throw new NullPointerException("access token and user id must not be null");
    } else {
      ThreadGuard.assertNotMainThread();
      String tokenId = this.getFirstProviderId();
      AuthProvider authProvider = this.getAuthProvider(tokenId);
      UserLog.beginLog();

      try {
        // Unlike logout, this drops old tokens without revoking them; the logout broadcast goes
        // out only if a session was marked active.
        this.tokenCache.clearCache();
        if (this.sessionStore.prefs.getBoolean("loggedIn", false)) {
          this.sessionStore.prefs.edit().putBoolean("loggedIn", false).commit();
          Intent logoutIntent = new Intent("com.rakuten.esd.sdk.events.user.logout");
          logoutIntent.putExtra("logoutMethod", "single");
          LocalBroadcastManager.getInstance(this.context).sendBroadcast(logoutIntent);
        }

        TokenResult tokenResult = buildTokenResult(tokenData);
        long now = System.currentTimeMillis();
        // Adds 60 seconds to the reported lifetime and converts the result to an absolute epoch
        // time in milliseconds; expiresIn 3600 gives now + 3 660 000 ms.
        long validUntil = (tokenResult.getExpiresIn() + 60) * 1000L + now;
        AuthToken token = new AuthToken(tokenResult.getAccessToken(), validUntil, tokenResult);
        this.sessionStore.prefs.edit().putString("userId", userId).commit();
        // The hash is computed from the value just committed, so the RPC prefs and the barcode SDK
        // receive the same hashed id.
        String hashed = UserIdHash.hash(this.sessionStore.prefs.getString("userId", (String) null));
        RpcPrefs.preferences(this.context).edit().putString("rpc.hashed_username", hashed).apply();
        BarcodeSdk.instance.saveBarcodeId(hashed);
        Context appContext = this.context;
        SharedPreferences.Editor editor = RpcPrefs.preferences(appContext).edit();
        // This is the same namespaced key that authRequest reads; setting it to false makes
        // authRequest check token expiry again.
        String key = RpcPrefs.namespace(appContext) + '.' + "rpc.partner_logged_in";
        editor.putBoolean(key, false).apply();
        this.storeToken(tokenId, authProvider, token);
        this.sessionStore.prefs.edit().putBoolean("loggedIn", true).commit();
      } catch (RuntimeException | JSONException ex) {
        UserLog.logException("LoginServiceImpl", "save access token failed", ex);
        throw ex;
      } finally {
        UserLog.endLog();
      }

    }
  }

  /**
   * Returns the earliest-inserted key of the LinkedHashMap. Throws IllegalArgumentException when
   * no provider is registered.
   */
  public String getFirstProviderId() {
    LinkedHashMap authProvider = this.authProviders;
    if (authProvider.size() == 0) {
      throw new IllegalArgumentException("No authentication provider defined. Forgot to call LoginService.registerAuthProvider()?");
    } else {
      UserLog.logDebug("mAuthProvider size: " + authProvider.size());
      authProvider.keySet().iterator().next();
      return (String) authProvider.keySet().iterator().next();
    }
  }

  /**
   * Returns a valid token for the "jid" provider. It first requires the loggedIn flag, then, while
   * holding the provider's lock, either takes the cached token or refreshes an expired one, and
   * stores any newly obtained token. A missing token or a failed refresh logs the user out and
   * throws AuthException.
   */
  public AuthToken authRequest() throws AuthException {
    ThreadGuard.assertNotMainThread();
    UserLog.beginLog();

    AuthToken result;
    try {
      AuthToken authToken;
      // false once the token had to be refreshed and must be stored again
      boolean fromCache = true;
      String tokenId = "jid";
      UserLog.logDebug(".authRequest() using %s", new Object[]{"jid"});
      // Throws AuthException when no session is marked active, before the cache is touched.
      this.checkLoggedIn();
      AuthProvider authProvider = this.getAuthProvider(tokenId);
      // Locking the provider object makes concurrent authRequest and refreshJidSession calls take
      // turns, so only one of them reads, refreshes or replaces the cached token at a time.
      synchronized (authProvider) {
        String tokenKey = tokenId + '/' + ((EngineAuthProvider) authProvider).cacheKey;
        TokenData tokenData = this.tokenCache.getToken(tokenKey);
        if (tokenData != null) {
          UserLog.logDebug("got cached token, id=%s", new Object[]{tokenKey});
          Context appContext = this.context;
          String setting = RpcPrefs.namespace(appContext) + '.' + "rpc.partner_logged_in";
          // While the namespaced partner flag is set, the cached token is returned even if it has
          // expired; storeSession clears that flag.
          if (RpcPrefs.preferences(appContext).getBoolean(setting, false)) {
            authToken = new AuthToken(tokenData.getToken(), tokenData.getValidUntil(),
                    authProvider.parseTokenResult(tokenData.getTokenData()));
          } else if (!tokenData.isExpired()) {
            authToken = new AuthToken(tokenData.getToken(), tokenData.getValidUntil(),
                    authProvider.parseTokenResult(tokenData.getTokenData()));
          } else {
            UserLog.logDebug("token expired -> refresh");
            // The expired entry is removed before the refresh, so a failed refresh leaves no
            // cached token under this key.
            this.tokenCache.removeToken(tokenData.getTokenId());
            // refreshToken returns null on any failure, and the null check below turns that into
            // logout and AuthException.
            authToken = this.refreshToken(tokenData, authProvider);
            fromCache = false;
          }
        } else {
          authToken = null;
          fromCache = false;
        }

        if (authToken == null) {
          UserLog.logError("account not supported, need manual login");
          this.logout();
          throw new AuthException("Account not supported, need manual login.");
        }

        // Only a refreshed token is written back; a token taken from the cache is already stored.
        if (!fromCache) {
          this.storeToken(tokenId, authProvider, authToken);
        }
      }

      result = authToken;
    } catch (RuntimeException ex) {
      // Only runtime failures caused by NumberFormatException, IllegalStateException or
      // MalformedJsonException fall back to refreshJidSession. All others are rethrown.
      if (!(ex.getCause() instanceof NumberFormatException) && !(ex.getCause() instanceof IllegalStateException) && !(ex.getCause() instanceof MalformedJsonException)) {
        UserLog.logException("LoginServiceImpl", "authRequest failed runtime", ex);
        throw ex;
      }

      UserLog.logException("LoginServiceImpl", "authRequest matches causes exception", ex);
      // The provider lock was released when the exception left the synchronized block, and
      // refreshJidSession takes it again. The call runs before the finally block closes the log
      // section, so its entries print together with this call's entries.
      return this.refreshJidSession();
    } catch (AuthException authEx) {
      UserLog.logException("LoginServiceImpl", "authRequest failed", authEx);
      throw authEx;
    } finally {
      UserLog.endLog();
    }

    return result;
  }

  /**
   * Tries a refresh with the first candidate that differs from both the current access token and
   * "BEARER". For candidates abc, BEARER, xyz with current token abc, xyz is sent as the refresh
   * token. Returns null when there is no candidate, when refresh is unsupported, or when another
   * non-Volley exception occurs.
   */
  public AuthToken tryRefreshWithCandidates(AuthProvider authProvider, TokenData tokenData, String[] candidateTokens) {
    AuthToken newToken = null;
    String message = null;
    if (candidateTokens != null && candidateTokens.length > 0) {
      Iterator candidates = new ArrayList(Arrays.asList(candidateTokens)).iterator();
      String refreshToken = null;
      // first value that is neither the current access token nor the token type
      while (candidates.hasNext()) {
        String token = (String) candidates.next();
        if (!token.equals(tokenData.getToken()) && !token.equals("BEARER")) {
          refreshToken = token;
          break;
        }
      }

      if (refreshToken != null) {
        UserLog.logDebug("token expired -> refresh");
        UserLog.logDebug("refresh token, id=%s", new Object[]{tokenData.getTokenId()});

        try {
          RequestQueue queue = this.client;
          newToken = ((EngineAuthProvider) authProvider).refreshAccessToken(queue, refreshToken);
        } catch (UnsupportedOperationException unsupported) {
          UserLog.logDebug("refresh not supported");
        } catch (VolleyError requestEx) {
          // Maps each Volley failure type to a user-facing message, which travels in the wrapping
          // RuntimeException.
          if (requestEx instanceof NoConnectionError) {
            message = "Cannot connect to Internet...Please check your connection!";
          } else if (requestEx instanceof ServerError) {
            message = "The server could not be found. Please try again after some time!!";
          } else if (requestEx instanceof AuthFailureError) {
            message = "Cannot connect to Internet...Please check your connection!";
          } else if (requestEx instanceof ParseError) {
            message = "Parsing error! Please try again after some time!!";
          } else if (requestEx instanceof NetworkError) {
            message = "Cannot connect to Internet...Please check your connection!";
          } else if (requestEx instanceof TimeoutError) {
            message = "Connection TimeOut! Please check your internet connection.";
          }

          // The cause stays a VolleyError, which refreshJidSession turns into AuthException.
          // This is thrown from a catch block, so the catch (Exception) below does not see it. A
          // subclass not listed leaves message null.
          throw new RuntimeException(message, requestEx);
        } catch (Exception e) {
          UserLog.logError("error while auto refreshing token: %s", new Object[]{e.getMessage()});
        }

        // Runs after a successful refresh too, so the old entry is gone before the caller stores
        // the new token. It is skipped only on the VolleyError path.
        this.tokenCache.removeToken(tokenData.getTokenId());
      }
    }
    return newToken;
  }

  /**
   * Signs in with an authorization code. Any existing session is logged out first, the provider
   * exchanges the code for a token, and a second request fetches the user id with that token. A
   * null user id logs out again and returns without an error. Otherwise the id, the loggedIn flag
   * and the token are saved, and an easyid broadcast, sent when the id is non-empty, comes before
   * the login broadcast.
   */
  public synchronized void login(String authorizationCode) throws VolleyError {
    if (authorizationCode == null) {
      throw new NullPointerException("authorizationCode must not be null");
    } else {
      ThreadGuard.assertNotMainThread();
      String tokenId = this.getFirstProviderId();
      AuthProvider authProvider = this.getAuthProvider(tokenId);
      UserLog.beginLog();

      try {
        UserLog.logDebug(".login() of '%s'", new Object[]{tokenId});
        this.logout();
        UserLog.logDebug("requesting token using \'%s\' [%s]", new Object[]{tokenId, authProvider.getClass().getSimpleName()});
        AuthToken token = authProvider.requestToken(this.client, authorizationCode);
        // Uses a newly created request queue instead of the shared client.
        String userId = authProvider.fetchEasyId(ActivityUtils.createRequestQueue(this.context), token.accessToken);
        if (userId == null) {
          this.logout();
          return;
        }

        this.sessionStore.prefs.edit().putString("userId", userId).commit();
        // Here loggedIn is set before the token is stored, the reverse of the order in
        // storeSession.
        this.sessionStore.prefs.edit().putBoolean("loggedIn", true).commit();
        this.storeToken(tokenId, authProvider, token);
        if (!TextUtils.isEmpty(userId)) {
          Intent easyIdIntent = new Intent("com.rakuten.esd.sdk.events.user.easyid");
          easyIdIntent.putExtra("easyid", userId);
          LocalBroadcastManager.getInstance(this.context).sendBroadcast(easyIdIntent);
        }

        Intent loginIntent = new Intent("com.rakuten.esd.sdk.events.user.login");
        loginIntent.putExtra("loginMethod", "password");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(loginIntent);
      } catch (VolleyError requestEx) {
        UserLog.logException("LoginServiceImpl", "login failed", requestEx);
        throw requestEx;
      } catch (RuntimeException ex) {
        UserLog.logException("LoginServiceImpl", "login failed", ex);
        throw ex;
      } finally {
        UserLog.endLog();
      }

    }
  }

  /**
   * Revokes each token whose auth type, the part of its id before the first "/", has a registered
   * provider; for example, "jid/x" is revoked only if "jid" is registered. Other tokens are
   * skipped, and an empty list returns at once.
   */
  public void cancelAllTokens(List tokens) {
    UserLog.logDebug("cancel all tokens");
    Iterator iterator = tokens.iterator();

    while (true) {
      while (true) {
        TokenData tokenData;
        String authType;
        do {
          if (!iterator.hasNext()) {
            return;
          }

          tokenData = (TokenData) iterator.next();
          authType = tokenData.getTokenId().split("/")[0];
        } while (!this.authProviders.containsKey(authType));

        AuthProvider authProvider = this.getAuthProvider(authType);
        this.cancelToken(tokenData, authProvider);
      }
    }
  }

  /**
   * Revokes one token with its provider, passing along the parsed stored response. Any exception
   * is logged and swallowed, so a bulk cancel or a logout carries on.
   */
  public void cancelToken(TokenData tokenData, AuthProvider authProvider) {
    UserLog.logDebug("cancel token, id=%s", new Object[]{tokenData.getTokenId()});

    try {
      TokenResult oauthToken = authProvider.parseTokenResult(tokenData.getTokenData());
      RequestQueue queue = this.client;
      authProvider.revokeToken(queue, tokenData.getToken(), oauthToken);
    } catch (UnsupportedOperationException unsupported) {
      UserLog.logDebug("cancel not supported");
    } catch (Exception e) {
      UserLog.logError("error while cancelling token: %s", new Object[]{e.getMessage()});
    }

  }

  /**
   * Refreshes with the refresh token taken from the stored token response. Returns null when the
   * provider does not support refresh or any exception occurs, and authRequest then forces a
   * manual login.
   */
  public AuthToken refreshToken(TokenData tokenData, AuthProvider authProvider) {
    UserLog.logDebug("refresh token, id=%s", new Object[]{tokenData.getTokenId()});

    try {
      TokenResult tokenResult = authProvider.parseTokenResult(tokenData.getTokenData());
      RequestQueue queue = this.client;
      return ((EngineAuthProvider) authProvider).refreshAccessToken(queue, tokenResult.getRefreshToken());
    } catch (UnsupportedOperationException unsupported) {
      UserLog.logDebug("refresh not supported");
      return null;
    } catch (Exception e) {
      UserLog.logError("error while refreshing token: %s", new Object[]{e.getMessage()});
      return null;
    }
  }

  /**
   * Serializes the token's response to JSON and caches it under authType/cacheKey with the token's
   * expiry. A token that has already expired is not stored, and a still-valid token cached under
   * the same key is revoked before it is replaced.
   */
  public synchronized void storeToken(String authType, AuthProvider authProvider, AuthToken authToken) {
    String key = authType + '/' + ((EngineAuthProvider) authProvider).cacheKey;
    // parseTokenResult reads this JSON back later, and refreshJidSession scans it with
    // parseQuotedValues.
    String responseTokenData = (new Gson()).toJson((TokenResult) authToken.result);
    TokenData newToken = new TokenData(key, authToken.accessToken, responseTokenData, authToken.expiresAt);
    if (!newToken.isExpired()) {
      TokenData oldToken = this.tokenCache.getToken(key);
      if (oldToken != null && !oldToken.isExpired()) {
        UserLog.logDebug("found old token -> cancel");
        this.cancelToken(oldToken, authProvider);
      }

      UserLog.logDebug("store new token, id=%s", new Object[]{key});
      this.tokenCache.setToken(newToken);
    }
  }

  /**
   * Revokes each cached token whose provider is registered and then empties the cache. Only if the
   * session was marked active does it clear loggedIn and send the logout broadcast. cancelToken
   * swallows revocation errors, so the cache is cleared even when the server calls fail.
   */
  public synchronized void logout() {
    ThreadGuard.assertNotMainThread();
    UserLog.beginLog();

    try {
      UserLog.logDebug(".logout()");
      List tokens = this.tokenCache.getAllTokens();
      this.cancelAllTokens(tokens);
      this.tokenCache.clearCache();
      if (this.sessionStore.prefs.getBoolean("loggedIn", false)) {
        this.sessionStore.prefs.edit().putBoolean("loggedIn", false).commit();
        Intent logoutIntent = new Intent("com.rakuten.esd.sdk.events.user.logout");
        logoutIntent.putExtra("logoutMethod", "single");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(logoutIntent);
      }
    } catch (RuntimeException ex) {
      UserLog.logException("LoginServiceImpl", "logout failed", ex);
      throw ex;
    } finally {
      UserLog.endLog();
    }

  }

  /**
   * Throws IllegalArgumentException naming the auth type when it is not registered; that exception
   * has no cause, so authRequest rethrows it.
   */
  public AuthProvider getAuthProvider(String authType) {
    LinkedHashMap authProviders = this.authProviders;
    if (!authProviders.containsKey(authType)) {
      String detailMessage = "No authentication provider defined for authType '" + authType + '\'' + ". Forgot to call LoginService.registerAuthProvider()?";
      throw new IllegalArgumentException(detailMessage);
    } else {
      return (AuthProvider) authProviders.get(authType);
    }
  }

  /**
   * A missing flag counts as logged out.
   */
  public synchronized void checkLoggedIn() throws AuthException {
    if (!this.sessionStore.prefs.getBoolean("loggedIn", false)) {
      throw new AuthException();
    }
  }

  /**
   * Fallback used by authRequest. It reads the cached "jid" entry, extracts every quoted value
   * from its stored JSON and tries them as refresh tokens. A null result logs out and throws
   * AuthException. A RuntimeException wrapping a VolleyError, as thrown by
   * tryRefreshWithCandidates, becomes an AuthException about connectivity; other runtime failures
   * are logged and rethrown.
   */
  public AuthToken refreshJidSession() throws AuthException {
    try {
      AuthProvider authProvider = this.getAuthProvider("jid");
      synchronized (authProvider) {
        AuthToken refreshedToken = null;
        String key = "jid" + '/' + ((EngineAuthProvider) authProvider).cacheKey;
        TokenData tokenData = this.tokenCache.getToken(key);

        // A missing entry or missing stored JSON skips the attempt and leads straight to the
        // logout below.
        if (tokenData != null && tokenData.getTokenData() != null) {
          refreshedToken = tryRefreshWithCandidates(authProvider, tokenData, parseQuotedValues(tokenData.getTokenData()));
        }

        if (refreshedToken == null) {
          UserLog.logError("account not supported, need manual login");
          this.logout();
          throw new AuthException("Account not supported, need manual login.");
        }

        this.storeToken("jid", authProvider, refreshedToken);
        return refreshedToken;
      }
    } catch (AuthException authEx) {
      UserLog.logException("LoginServiceImpl", "refresh failed auth exception", authEx);
      throw authEx;
    } catch (RuntimeException ex) {
      if (ex.getCause() instanceof VolleyError) {
        throw new AuthException("No active internet connection available!");
      }

      UserLog.logException("LoginServiceImpl", "refresh failed runtime exception", ex);
      throw ex;
    }
  }


  /**
   * Wraps a bare access token in a JSON token response with a blank refresh token and token type,
   * zero expires_in and firstTime false. The engine's registered deserializer then builds the
   * TokenResult from that JSON.
   */
  public static TokenResult buildTokenResult(String tokenData) throws JSONException {
    JSONObject json = new JSONObject();
    json.put("access_token", tokenData);
    json.put("refresh_token", "");
    json.put("token_type", "");
    json.put("expires_in", 0);
    json.put("scope", new HashSet());
    json.put("firstTime", false);
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(TokenResult.class, new RequestUtils.TokenResultDeserializer());
    Gson gson = gsonBuilder.create();
    return gson.fromJson(json.toString(), TokenResult.class);
  }

  // Collects every value found between `:"` and the following `",`.
  public static String[] parseQuotedValues(String input) {
    // An empty input returns the shared EMPTY_STRINGS, while null input or no match returns a new
    // empty array. For {"a":"x","b":"y"} only x is found: y is followed by "}" rather than ",", so
    // the end marker is missing and the scan stops.
    if (input != null && !TextUtils.isEmpty(":\"") && !TextUtils.isEmpty("\",")) {
      int length = input.length();
      if (length == 0) {
        return EMPTY_STRINGS;
      }

      ArrayList matches = new ArrayList();
      // i moves past each end marker, so matches never overlap.
      for (int i = 0; i < length - 2; ) {
        int start = input.indexOf(":\"", i);
        if (start < 0) {
          break;
        }
        start += 2;
        int end = input.indexOf("\",", start);
        if (end < 0) {
          break;
        }
        matches.add(input.substring(start, end));
        i = end + 2;
      }

      if (!matches.isEmpty()) {
        return (String[]) matches.toArray(new String[matches.size()]);
      }
    }
    return new String[0];
  }
}
