/*
 * Gson fills easyId by reflection; it stays null when the key is absent.
 */
package jp.co.valvilio.api.raeserver.idinformation.model;

/**
 * Read by plain Gson, so the field name is the JSON key.
 */
public class GetEncryptedEasyIdResult {
    private String easyId;

    public String getEasyId() {
        return easyId;
    }
}
