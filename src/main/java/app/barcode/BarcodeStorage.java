/*
 * Writes one barcode record into SecurePreferences. The record becomes a JSON list of strings, and
 * the preference name is the SHA-256 hex of the key. Both the key and the JSON are encrypted and
 * authenticated with material from SecurePreferences.keyProvider under the store's key alias, and
 * BarcodeManager reads the entry back.
 */
package app.barcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import security.CipherFactory;
import security.SecurePreferences;

public final class BarcodeStorage
{
   /**
    * Gson type for List<String>, shared by the code that writes the record and the code that reads
    * it back.
    */
   public static final Type stringListType = new StringListTypeToken().getType();

   public final SecurePreferences secureStore;

   public BarcodeStorage(Context context) {
      secureStore = new SecurePreferences(context);
   }

   /**
    * Serialized as a JSON string list in the order BarcodeManager reads back. False when a security
    * failure kept it from being written.
    */
   public boolean save(String key, CachedBarcode barcode) {
      final Gson gson = new Gson();
      final String issuedAt = Long.toString(barcode.issuedAt);
      final String renewAfter = Long.toString(barcode.renewAfter);
      final String usable = Boolean.toString(barcode.usable);
      // Numbers and the flag are written as strings so the whole record is one List<String>; for
      // example, issuedAt 1500 becomes "1500".
      String value = gson.toJson(Arrays.asList(barcode.number, issuedAt, renewAfter, usable));

      SecurePreferences store = secureStore;
      final String alias = store.keyAlias;
      String hashedKey;
      try {
         hashedKey = String.format("%064x",
            new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(key.getBytes(Charset.forName("UTF-8")))));
      }
      catch (NoSuchAlgorithmException e) {
         throw new RuntimeException("Could not hash key", e);
      }

      final SharedPreferences prefs = store.prefs;
      try {
         SharedPreferences.Editor editor;
         if (value == null) {
            editor = prefs.edit().remove(hashedKey);
         }
         else {
            final SharedPreferences.Editor baseEditor = prefs.edit();
            final CipherFactory factory = SecurePreferences.keyProvider;

            // Each part is stored as base64(iv) + "/" + base64(ciphertext) + "/" + base64(mac)
            final Cipher keyCipher = factory.newEncryptCipher(alias);
            final byte[] keyBytes = keyCipher.doFinal(key.getBytes(Charset.forName("UTF-8")));
            final byte[] keyIv = keyCipher.getIV();
            final Mac keyMac = factory.newMac();
            // The MAC takes the IV followed by the ciphertext, so the tag depends on both.
            keyMac.update(keyIv);
            final byte[] keyTag = keyMac.doFinal(keyBytes);
            final String encryptedKey = Base64.encodeToString(keyIv, 11) + "/" + Base64.encodeToString(keyBytes, 11) + "/"
               + Base64.encodeToString(keyTag, 11);

            final Cipher valueCipher = factory.newEncryptCipher(alias);
            final byte[] valueBytes = valueCipher.doFinal(value.getBytes(Charset.forName("UTF-8")));
            final byte[] valueIv = valueCipher.getIV();
            final Mac valueMac = factory.newMac();
            valueMac.update(valueIv);
            final byte[] valueTag = valueMac.doFinal(valueBytes);
            final String encryptedValue = Base64.encodeToString(valueIv, 11) + "/" + Base64.encodeToString(valueBytes, 11) + "/"
               + Base64.encodeToString(valueTag, 11);

            // The encrypted key and value are joined by "//"; BarcodeManager takes the part after
            // the separator as the value.
            editor = baseEditor.putString(hashedKey, encryptedKey + "//" + encryptedValue);
         }
         // apply() writes in the background, so true means the edit was queued, not that it
         // reached disk.
         editor.apply();
         return true;
      }
      catch (GeneralSecurityException ignored) {
         // A cipher or MAC failure leaves storage unchanged and returns false, which makes
         // BarcodeManager keep its legacy entries.
         return false;
      }
   }
}
