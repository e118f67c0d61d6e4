/*
 * Immutable barcode record; the constructor order is number, renewAfter, usable, issuedAt, unlike
 * the stored list order.
 */
package app.barcode;

public final class CachedBarcode {
   public final String number;

   public final long renewAfter;

   public final boolean usable;

   public final long issuedAt;

   public CachedBarcode(String number, long renewAfter, boolean usable, long issuedAt) {
      this.number = number;
      this.renewAfter = renewAfter;
      this.usable = usable;
      this.issuedAt = issuedAt;
   }
}
