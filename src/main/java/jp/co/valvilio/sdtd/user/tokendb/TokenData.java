/*
 * An immutable record; validity is judged against the device clock.
 */
package jp.co.valvilio.sdtd.user.tokendb;

/**
 * A cached token: its id ("authType/cacheKey"), the access token, the provider's token data (JSON)
 * and the time it stops being valid (epoch ms).
 */
public final class TokenData {
    private final String tokenId;
    private final String token;
    private final String tokenData;
    private final long validUntil;

    public TokenData(String tokenId, String token, String tokenData, long validUntil) {
        this.tokenId = tokenId;
        this.token = token;
        this.tokenData = tokenData;
        this.validUntil = validUntil;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getToken() {
        return token;
    }

    public String getTokenData() {
        return tokenData;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public boolean isExpired() {
        // Uses <=, so a token is already expired at exactly validUntil: with validUntil 1000, it
        // is expired when the clock reads 1000.
        return validUntil <= System.currentTimeMillis();
    }
}
