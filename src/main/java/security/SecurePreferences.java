/*
 * Decrypts one stored part at a time. It splits the part, decodes the three pieces, verifies the
 * HMAC from the shared CipherFactory, and only then decrypts with the AES key of keyAlias.
 * Constructing an instance replaces the static keyProvider, which every later decrypt call of any
 * instance uses.
 */
package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;

/**
 * The encrypted barcode store: a private preferences file whose entries BarcodeStorage writes as
 * encrypt(key) + "//" + encrypt(value), each part iv/ciphertext/mac in URL-safe Base64.
 */
public final class SecurePreferences
{
   /**
    * Flag 11 of BarcodeStorage: URL_SAFE, NO_WRAP and NO_PADDING.
    */
   private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

   /**
    * Static and volatile, so a provider set on one thread is visible to all.
    */
   public static volatile CipherFactory keyProvider;

   public final SharedPreferences prefs;
   public final String keyAlias;

   public SecurePreferences(Context context) {
      prefs = context.getSharedPreferences("rpc_barcode_secure", Context.MODE_PRIVATE);
      keyAlias = "rpc.barcode";
      keyProvider = new CipherFactory(context);
   }

   /**
    * Checks the MAC over iv followed by the ciphertext before decrypting; a malformed or altered
    * part throws.
    */
   public String decrypt(String part) throws GeneralSecurityException {
      // URL-safe Base64 never produces '/', so the separator cannot occur inside a piece.
      final String[] pieces = part.split("/");
      // For example, "a/b" or "a/b/c/d" fails here.
      if (pieces.length != 3) {
         throw new GeneralSecurityException("Malformed encrypted value");
      }
      final byte[] iv, cipherText, tag;
      try {
         iv = Base64.decode(pieces[0], FLAGS);
         cipherText = Base64.decode(pieces[1], FLAGS);
         tag = Base64.decode(pieces[2], FLAGS);
      }
      catch (IllegalArgumentException e) {
         // Decoding errors are rethrown as the same checked type the caller already handles.
         throw new GeneralSecurityException("Malformed encrypted value", e);
      }
      final Mac mac = keyProvider.newMac();
      mac.update(iv);
      // MessageDigest.isEqual takes the same time wherever the bytes differ.
      if (!MessageDigest.isEqual(mac.doFinal(cipherText), tag)) {
         throw new GeneralSecurityException("MAC mismatch");
      }
      // Decryption errors such as bad padding also surface as GeneralSecurityException.
      return new String(keyProvider.newDecryptCipher(keyAlias, iv).doFinal(cipherText), Charset.forName("UTF-8"));
   }
}
