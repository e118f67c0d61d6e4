/*
 * Stores each TokenData as Gson JSON in a private preferences file, keyed by its token id, so
 * writing a token with an existing id replaces it. Every method is synchronized on the cache
 * instance, so calls on one instance do not interleave. Every write uses commit, so it is on disk
 * before the method returns.
 */
package jp.co.valvilio.sdtd.user.tokendb;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Tokens kept across restarts, one entry per token id, stored as JSON. */
public final class TokenCache {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public TokenCache(Context context) {
        this.prefs = context.getSharedPreferences("user_tokendb", Context.MODE_PRIVATE);
    }

    public synchronized TokenData getToken(String tokenId) {
        return read(prefs.getString(tokenId, null));
    }

    public synchronized void setToken(TokenData tokenData) {
        // commit blocks until the data is written, so calling this on the main thread does disk
        // I/O there.
        prefs.edit().putString(tokenData.getTokenId(), gson.toJson(tokenData)).commit();
    }

    public synchronized void removeToken(String tokenId) {
        prefs.edit().remove(tokenId).commit();
    }

    /**
     * The order follows the map from getAll, which is unspecified, so callers must not rely on it.
     */
    public synchronized List<TokenData> getAllTokens() {
        List<TokenData> tokens = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            tokens.add(read((String) entry.getValue()));
        }
        return tokens;
    }

    public synchronized void clearCache() {
        prefs.edit().clear().commit();
    }

    private TokenData read(String json) {
        // A missing key gives null rather than throwing.
        return json == null ? null : gson.fromJson(json, TokenData.class);
    }
}
