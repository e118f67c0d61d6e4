package crypto.primitive;

import I3.f_2;

import R1.g_2;

import R2.k_2;

import com.google.crypto.tink.internal.h_2;
import com.google.crypto.tink.internal.i_2;
import com.google.crypto.tink.internal.r_2;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

/**
 * A {@link R2.c_2} over a set of keys.
 * <p>
 * Encryption uses the primary entry and puts its prefix in front of the ciphertext.
 * Decryption first tries the entries matching the 5-byte prefix, then the entries
 * listed under {@code R2.b_2.a}.
 */
public final class PrefixedCipher implements R2.c_2
{
    /**
     * The set of keys we work with.
     */
    public final A4.b_2 wrapper;
    public final f_2 monitorRef;
    public final f_2 primaryMonitor;

    /**
     * Creates a cipher over the given set of keys.
     *
     * @param wrapper the collection of keys we work with
     */
    public PrefixedCipher(A4.b_2 wrapper)
    {
        this.wrapper = wrapper;
        // the monitoring client is only looked up when annotations are present
        boolean hasAnnotations = !((a3.a_2) wrapper.o).a.isEmpty();
        f_2 noOpLogger = r_2.a;
        if (hasAnnotations)
        {
            h_2 client = (h_2) i_2.b.a.get();
            h_2 monitors = client == null ? i_2.c : client;
            r_2.a(wrapper);
            monitors.getClass();
        }
        this.monitorRef = noOpLogger;
        this.primaryMonitor = this.monitorRef;
    }

    @Override
    public byte[] a(final byte[] plaintext, final byte[] associatedData)
            throws GeneralSecurityException
    {
        try
        {
            // A null prefix is passed on as null; otherwise a copy is passed.
            final byte[] prefix = ((k_2) wrapper.n).c;
            final byte[] output = g_2.j(
                    prefix == null ? null : Arrays.copyOf(prefix, prefix.length),
                    ((R2.c_2) ((k_2) wrapper.n).b).a(plaintext, associatedData));
            int entryId = ((k_2) wrapper.n).f;
            this.monitorRef.getClass();
            return output;
        }
        catch (final GeneralSecurityException e)
        {
            this.monitorRef.getClass();
            throw e;
        }
    }

    @Override
    public byte[] b(final byte[] ciphertext, final byte[] associatedData)
            throws GeneralSecurityException
    {
        // Only ciphertexts longer than 5 bytes are tried by prefix. Shorter ones, and exactly 5
        // bytes, go straight to the R2.b_2.a entries.
        if (ciphertext.length > 5)
        {
            // Example: a 20-byte ciphertext splits into a 5-byte prefix and the 15 bytes passed to
            // each matching entry.
            final byte[] prefix = Arrays.copyOf(ciphertext, 5);
            final byte[] ciphertextNoPrefix =
                    Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
            final List<k_2> entries = (List<k_2>) wrapper.E(prefix);
            for (final k_2 entry : entries)
                try
                {
                    final byte[] output =
                            ((R2.c_2) entry.b).b(ciphertextNoPrefix, associatedData);
                    primaryMonitor.getClass();
                    return output;
                }
                catch (final GeneralSecurityException e)
                {
                    // A failing prefixed entry is only logged; the loop goes on to the next entry,
                    // and then to the R2.b_2.a entries.
                    CipherKeyManager.LOGGER.info("ciphertext prefix matches a key, but cannot decrypt: " + e);
                }
        }
        // Then try the entries listed under R2.b_2.a on the whole ciphertext.
        final List<k_2> rawEntries = (List<k_2>) wrapper.E(R2.b_2.a);
        for (final k_2 rawEntry : rawEntries)
        {
            try
            {
                // These entries get the whole ciphertext, including any 5 bytes that matched a
                // prefix above.
                final byte[] output = ((R2.c_2) rawEntry.b).b(ciphertext, associatedData);
                this.primaryMonitor.getClass();
                return output;
            }
            catch (GeneralSecurityException e)
            {
                // Decryption failed - try next.
            }
        }
        this.primaryMonitor.getClass();
        // Reached when no entry decrypts, or when both lists are empty. The individual failures
        // are not attached.
        throw new GeneralSecurityException("decryption failed");
    }
}
