/*
 * Contract for objects that take an access token, of any type, through setToken.
 */
package net.rentarex;

public interface TokenAware {
    void setToken(Object accessToken);
}
