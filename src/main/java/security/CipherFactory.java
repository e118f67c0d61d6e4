/*
 * Builds every Cipher and Mac from random 32-byte keys that key() creates lazily. The first
 * request for a name generates and stores a key, and later requests decode the stored one, so
 * values encrypted earlier stay readable. Encryption keys are named "enc." plus the alias; the MAC
 * key is named "mac".
 */
package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ciphers and MACs for SecurePreferences: AES-256-CBC per key alias and one HMAC-SHA256 key. The
 * keys are made on first use and kept in their own private preferences file, so clearing the
 * encrypted store keeps them.
 */
public final class CipherFactory
{
   private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

   private final SharedPreferences keys;

   public CipherFactory(Context context) {
      keys = context.getSharedPreferences("rpc_barcode_keys", Context.MODE_PRIVATE);
   }

   /**
    * Initialised without an IV, so each cipher picks a fresh random one (read back by getIV()).
    */
   public Cipher newEncryptCipher(String alias) throws GeneralSecurityException {
      final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, key("enc." + alias, "AES"));
      return cipher;
   }

   public Cipher newDecryptCipher(String alias, byte[] iv) throws GeneralSecurityException {
      final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      // The IV must be the one the matching encrypt cipher produced; with a different IV, CBC
      // yields a corrupted first block or a padding failure.
      cipher.init(Cipher.DECRYPT_MODE, key("enc." + alias, "AES"), new IvParameterSpec(iv));
      return cipher;
   }

   public Mac newMac() throws GeneralSecurityException {
      final Mac mac = Mac.getInstance("HmacSHA256");
      // One MAC key serves every alias.
      mac.init(key("mac", "HmacSHA256"));
      return mac;
   }

   private SecretKeySpec key(String name, String algorithm) {
      // Locking on the class means two threads, or two factories, cannot each create and store a
      // different key for the same name.
      synchronized (CipherFactory.class) {
         final String stored = keys.getString(name, null);
         final byte[] bytes;
         if (stored != null) {
            bytes = Base64.decode(stored, Base64.NO_WRAP);
         }
         else {
            // 32 bytes gives an AES-256 key and a 256-bit HMAC key.
            bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            // commit() writes synchronously, so the key is on disk before anything is encrypted
            // with it.
            keys.edit().putString(name, Base64.encodeToString(bytes, Base64.NO_WRAP)).commit();
         }
         // The same bytes serve as the key for whichever algorithm the caller names.
         return new SecretKeySpec(bytes, algorithm);
      }
   }
}
