// Stand-in for the sign-in server's engine endpoints: OAuth tokens (/engine/token, token_cancel,
// token_validate) and the encrypted easy id of a token's user (IdInformation/GetEncryptedEasyId).
// Clients, users and their passwords come from stubs/data/sign-in.json. A run or test gets an
// authorization code for a known user with issueCode (the login page after checkPassword); other parts
// check a bearer token with userOf.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SignIn {
    /** Lifetime of an access token, in seconds. */
    static final long EXPIRES_IN = 3600;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Grant> byAccessToken = new HashMap<>();
    private static final Map<String, Grant> byRefreshToken = new HashMap<>();
    private static Data data;

    private SignIn() {
    }

    static void register(StandInServer server) {
        server.route("/engine/token", SignIn::token);
        server.route("/engine/token_cancel", SignIn::tokenCancel);
        server.route("/engine/token_validate", SignIn::tokenValidate);
        server.route("/engine/api/IdInformation/GetEncryptedEasyId/20140617", SignIn::encryptedEasyId);
    }

    /** A one-time authorization code that the client can exchange for a token of the user. */
    public static synchronized String issueCode(String clientId, String user) {
        if (data().secret(clientId) == null || data().easyId(user) == null) {
            throw new IllegalArgumentException("unknown client or user: " + clientId + ", " + user);
        }
        String code = random();
        codes.put(code, clientId + "\n" + user);
        return code;
    }

    /** Whether the client is known and the password is the user's (the login page checks it). */
    static synchronized boolean checkPassword(String clientId, String user, String password) {
        String known = user == null ? null : data().passwords.get(user);
        return data().secret(clientId) != null && known != null && known.equals(password);
    }

    /** The user an unexpired access token was issued for, or null. */
    public static synchronized String userOf(String accessToken) {
        Grant grant = accessToken == null ? null : byAccessToken.get(accessToken);
        return grant == null || grant.expiresAt < System.currentTimeMillis() ? null : grant.user;
    }

    /** Forgets an access token and the refresh token issued with it. */
    public static synchronized void revoke(String accessToken) {
        Grant grant = byAccessToken.remove(accessToken);
        if (grant != null) {
            byRefreshToken.remove(grant.refreshToken);
        }
    }

    private static synchronized void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = clientForm(exchange);
        if (form == null) {
            return;
        }
        String clientId = form.get("client_id");
        Set<String> scopes = scopes(form.get("scope"));
        String grantType = String.valueOf(form.get("grant_type"));
        Grant grant;
        if (grantType.equals("authorization_code")) {
            String issued = codes.remove(String.valueOf(form.get("code")));
            if (issued == null || !issued.startsWith(clientId + "\n")) {
                error(exchange, 400, "invalid_grant", "authorization code is invalid");
                return;
            }
            grant = new Grant(clientId, issued.substring(clientId.length() + 1), scopes);
        } else if (grantType.equals("refresh_token")) {
            Grant old = byRefreshToken.get(String.valueOf(form.get("refresh_token")));
            if (old == null || !old.clientId.equals(clientId)) {
                error(exchange, 400, "invalid_grant", "refresh token is invalid");
                return;
            }
            if (!old.scopes.containsAll(scopes)) {
                error(exchange, 400, "invalid_scope", "scope exceeds the granted scope");
                return;
            }
            revoke(old.accessToken);
            grant = new Grant(clientId, old.user, scopes.isEmpty() ? old.scopes : scopes);
        } else {
            error(exchange, 400, "unsupported_grant_type", "grant type is not supported");
            return;
        }
        byAccessToken.put(grant.accessToken, grant);
        byRefreshToken.put(grant.refreshToken, grant);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", grant.accessToken);
        reply.addProperty("refresh_token", grant.refreshToken);
        reply.addProperty("token_type", "BEARER");
        reply.addProperty("expires_in", EXPIRES_IN);
        reply.addProperty("scope", String.join(",", grant.scopes));
        StandInServer.json(exchange, 200, reply.toString());
    }

    private static synchronized void tokenCancel(HttpExchange exchange) throws IOException {
        Map<String, String> form = clientForm(exchange);
        if (form == null) {
            return;
        }
        Grant grant = byAccessToken.get(String.valueOf(form.get("access_token")));
        if (grant == null || !grant.clientId.equals(form.get("client_id"))) {
            error(exchange, 400, "invalid_request", "access token is invalid");
            return;
        }
        revoke(grant.accessToken);
        StandInServer.json(exchange, 200, "{}");
    }

    private static synchronized void tokenValidate(HttpExchange exchange) throws IOException {
        Map<String, String> form = clientForm(exchange);
        if (form == null) {
            return;
        }
        String accessToken = form.get("access_token");
        if (userOf(accessToken) == null) {
            error(exchange, 401, "invalid_token", "access token is invalid or expired");
            return;
        }
        // a known token lacking a required scope is reported as not valid
        boolean valid = byAccessToken.get(accessToken).scopes.containsAll(scopes(form.get("scope")));
        StandInServer.json(exchange, 200, "{\"isValid\":" + valid + "}");
    }

    private static synchronized void encryptedEasyId(HttpExchange exchange) throws IOException {
        String accessToken = StandInServer.bearer(exchange);
        String user = userOf(accessToken);
        if (user == null) {
            error(exchange, 401, "invalid_token", "access token is invalid or expired");
            return;
        }
        // the easy id encrypted with a key derived from the secret of the client the token belongs to
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(data().secret(byAccessToken.get(accessToken).clientId).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            JsonObject reply = new JsonObject();
            reply.addProperty("easyId", Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(cipher.doFinal(data().easyId(user).getBytes(StandardCharsets.UTF_8))));
            StandInServer.json(exchange, 200, reply.toString());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request's form fields, or null once an unknown client has been answered. */
    private static Map<String, String> clientForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInServer.fields(StandInServer.body(exchange));
        String secret = data().secret(form.get("client_id"));
        if (secret == null || !secret.equals(form.get("client_secret"))) {
            error(exchange, 401, "invalid_client", "client authentication failed");
            return null;
        }
        return form;
    }

    private static Set<String> scopes(String joined) {
        Set<String> scopes = new LinkedHashSet<>();
        for (String scope : String.valueOf(joined == null ? "" : joined).split(",")) {
            if (!scope.trim().isEmpty()) {
                scopes.add(scope.trim());
            }
        }
        return scopes;
    }

    static void error(HttpExchange exchange, int status, String error, String description) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("error_description", description);
        StandInServer.json(exchange, status, reply.toString());
    }

    private static String random() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static synchronized Data data() {
        if (data == null) {
            data = new Gson().fromJson(StandInServer.readData("sign-in.json"), Data.class);
        }
        return data;
    }

    /** stubs/data/sign-in.json: client id → secret, user → easy id, user → password. */
    private static final class Data {
        Map<String, String> clients;
        Map<String, String> users;
        Map<String, String> passwords;

        String secret(String clientId) {
            return clientId == null ? null : clients.get(clientId);
        }

        String easyId(String user) {
            return user == null ? null : users.get(user);
        }
    }

    /** The tokens issued for one user through one client. */
    private static final class Grant {
        final String clientId;
        final String user;
        final Set<String> scopes;
        final String accessToken = random();
        final String refreshToken = random();
        final long expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;

        Grant(String clientId, String user, Set<String> scopes) {
            this.clientId = clientId;
            this.user = user;
            this.scopes = scopes;
        }
    }
}
