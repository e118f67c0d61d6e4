/*
 * Holds the current barcode number, issue time, renew time and points flag in memory, and loads
 * them when the manager is built. The constructor first looks for the encrypted entry that
 * BarcodeStorage writes under the hashed key, then decrypts and parses it. If that yields nothing,
 * it falls back to the older plain preferences and moves them into encrypted storage. fetch
 * records the fragment that BarcodeCallback later updates, and clear wipes both the encrypted
 * store and the in-memory fields.
 */
package app.barcode;

import com.android.volley.Request;

import ids.BarcodeIdKey;

import security.SecurePreferences;

import com.google.gson.Gson;

import app.rpc.BarcodeFragment;

import android.content.Context;
import android.content.SharedPreferences;


import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public final class BarcodeManager
{
   /**
    * Shared formatter that BarcodeCallback uses to turn issue and renew timestamps into epoch
    * milliseconds.
    */
   public static final SimpleDateFormat DATE_FORMAT;

   static {
      final String s = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
      final SimpleDateFormat sdf = new SimpleDateFormat(s, Locale.JAPAN);
      DATE_FORMAT = sdf;
   }

   public final BarcodeStorage storage;
   public final String key;

   public String number;
   public long issuedAt;
   public long renewAfter;
   public boolean pointsUsable;
   public BarcodeFragment fragment;

   public BarcodeManager(Context context) {
      this.storage = new BarcodeStorage(context);

      String s = BarcodeIdKey.getKey(context);
      key = s;

      // Entries are stored under the SHA-256 hex of the key as encrypt(key) + "//" + encrypt(value)
      final SecurePreferences store = this.storage.secureStore;
      String json;
      try {
         String hashedKey;
         try {
            // Uses the same SHA-256 hex naming as BarcodeStorage.save; %064x keeps leading zeros,
            // so the name is always 64 characters and matches the saved entry.
            hashedKey = String.format("%064x",
               new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(key.getBytes(Charset.forName("UTF-8")))));
         }
         catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Could not hash key", e);
         }
         final String stored = store.prefs.getString(hashedKey, null);
         if (stored != null) {
            // Index 1 is the encrypted value half; the encrypted key half before the separator is
            // not needed for reading.
            json = store.decrypt(stored.split("//")[1]);
         }
         else {
            json = null;
         }
      }
      catch (GeneralSecurityException e) {
         json = null;
      }

      CachedBarcode cached;
      if (json != null) {
         try {
            final Gson gson = new Gson();
            final Type type = BarcodeStorage.stringListType;
            // The list order is number, issuedAt, renewAfter, usable, matching what
            // BarcodeStorage.save writes; a short list or a bad number throws, and the legacy path
            // below is used instead.
            final ListIterator iterator = ((List) gson.fromJson(json, type)).listIterator();
            final String storedNumber = (String) iterator.next();
            final long storedIssuedAt = Long.valueOf((String) iterator.next());
            final long storedRenewAfter = Long.valueOf((String) iterator.next());
            final boolean storedUsable = Boolean.valueOf((String) iterator.next());
            cached = new CachedBarcode(storedNumber, storedRenewAfter, storedUsable, storedIssuedAt);
         }
         catch (Exception e) {
            cached = null;
         }
      }
      else {
         cached = null;
      }

      if (cached != null) {
         this.number = cached.number;
         this.issuedAt = cached.issuedAt;
         this.renewAfter = cached.renewAfter;
         this.pointsUsable = cached.usable;
      }
      else {
         // Legacy plain entries carry BarcodeIdKey's key as prefix.
         number = context.getSharedPreferences(context.getPackageName(), 0).getString(BarcodeIdKey.getKey(context) + ".rpc.barcode.number", null);
         if (number != null) {
            issuedAt = context.getSharedPreferences(context.getPackageName(), 0).getLong(BarcodeIdKey.getKey(context) + ".rpc.barcode.issued", 0);
            renewAfter = context.getSharedPreferences(context.getPackageName(), 0).getLong(BarcodeIdKey.getKey(context) + ".rpc.barcode.renew", 0);
            pointsUsable = context.getSharedPreferences(context.getPackageName(), 0).getBoolean(BarcodeIdKey.getKey(context) + ".rpc.barcode.usable", true);

            // If the encrypted copy cannot be written, the legacy entries stay in place for the
            // next construction; the fields keep the legacy values either way.
            if (!storage.save(key, new CachedBarcode(number, renewAfter, pointsUsable, issuedAt))) {
               return;
            }

            final String prefix = BarcodeIdKey.getKey(context);
            final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            prefs.edit()
               .remove(prefix + ".rpc.barcode.number")
               .remove(prefix + ".rpc.barcode.renew")
               .remove(prefix + ".rpc.barcode.usable")
               .apply();
         }
      }
   }

   public Request fetch(BarcodeFragment fragment) {
      // Must be set before the request is queued, because both callbacks read owner.fragment when
      // the reply arrives.
      this.fragment =  fragment;

      // Separate callback objects act as listener and error listener, and both use this manager as
      // owner.
      return BarcodeSdk.instance.fetchBarcodeNumber(new BarcodeCallback(this), new BarcodeCallback(this));
   }

   public void clear() {
      final SharedPreferences prefs = storage.secureStore.prefs;
      // Clears every entry in the encrypted preferences, not only this key's entry.
      prefs.edit().clear().apply();

      this.number = null;
      this.issuedAt = 0;
      this.renewAfter = 0;
      // Points then read as unusable until the next successful fetch.
      this.pointsUsable = false;
   }
}
