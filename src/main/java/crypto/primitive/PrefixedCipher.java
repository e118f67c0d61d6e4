package crypto.primitive;

import com.google.crypto.tink.monitoring.MonitoringClient;

import com.google.crypto.tink.subtle.Bytes;

import com.google.crypto.tink.PrimitiveSet;

import com.google.crypto.tink.CryptoFormat;
import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.internal.MonitoringUtil;
import com.google.crypto.tink.internal.MutableMonitoringRegistry;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

/**
 * A {@link DeterministicAead} over a set of keys.
 * <p>
 * Encryption uses the primary entry and puts its prefix in front of the ciphertext.
 * Decryption first tries the entries matching the 5-byte prefix, then the entries
 * listed under {@link CryptoFormat#RAW_PREFIX}.
 */
public final class PrefixedCipher implements DeterministicAead
{
    /**
     * The set of keys we work with.
     */
    public final PrimitiveSet primitives;
    public final MonitoringClient.Logger encryptLogger;
    public final MonitoringClient.Logger decryptLogger;

    /**
     * Creates a cipher over the given set of keys.
     *
     * @param primitives the collection of keys we work with
     */
    public PrefixedCipher(PrimitiveSet primitives)
    {
        this.primitives = primitives;
        // the monitoring client is only looked up when annotations are present
        boolean hasAnnotations = !primitives.getAnnotations().toMap().isEmpty();
        if (hasAnnotations)
        {
            MonitoringClient client = MutableMonitoringRegistry.globalInstance().getMonitoringClient();
            MonitoringUtil.getMonitoringKeysetInfo(primitives);
            client.getClass();
        }
        this.encryptLogger = MonitoringUtil.DO_NOTHING_LOGGER;
        this.decryptLogger = this.encryptLogger;
    }

    @Override
    public byte[] encryptDeterministically(final byte[] plaintext, final byte[] associatedData)
            throws GeneralSecurityException
    {
        try
        {
            // A null prefix is passed on as null; otherwise a copy is passed.
            final byte[] prefix = primitives.getPrimary().getIdentifier();
            final byte[] output = Bytes.concat(
                    prefix == null ? null : Arrays.copyOf(prefix, prefix.length),
                    ((DeterministicAead) primitives.getPrimary().getPrimitive()).encryptDeterministically(plaintext, associatedData));
            this.encryptLogger.getClass();
            return output;
        }
        catch (final GeneralSecurityException e)
        {
            this.encryptLogger.getClass();
            throw e;
        }
    }

    @Override
    public byte[] decryptDeterministically(final byte[] ciphertext, final byte[] associatedData)
            throws GeneralSecurityException
    {
        // Only ciphertexts longer than 5 bytes are tried by prefix. Shorter ones, and exactly 5
        // bytes, go straight to the raw-prefix entries.
        if (ciphertext.length > 5)
        {
            // Example: a 20-byte ciphertext splits into a 5-byte prefix and the 15 bytes passed to
            // each matching entry.
            final byte[] prefix = Arrays.copyOf(ciphertext, 5);
            final byte[] ciphertextNoPrefix =
                    Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
            final List<PrimitiveSet.Entry> entries = (List<PrimitiveSet.Entry>) primitives.getPrimitive(prefix);
            for (final PrimitiveSet.Entry entry : entries)
                try
                {
                    final byte[] output =
                            ((DeterministicAead) entry.getPrimitive()).decryptDeterministically(ciphertextNoPrefix, associatedData);
                    decryptLogger.getClass();
                    return output;
                }
                catch (final GeneralSecurityException e)
                {
                    // A failing prefixed entry is only logged; the loop goes on to the next entry,
                    // and then to the raw-prefix entries.
                    DeterministicAeadWrapper.LOGGER.info("ciphertext prefix matches a key, but cannot decrypt: " + e);
                }
        }
        // Then try the entries listed under RAW_PREFIX on the whole ciphertext.
        final List<PrimitiveSet.Entry> rawEntries = (List<PrimitiveSet.Entry>) primitives.getPrimitive(CryptoFormat.RAW_PREFIX);
        for (final PrimitiveSet.Entry rawEntry : rawEntries)
        {
            try
            {
                // These entries get the whole ciphertext, including any 5 bytes that matched a
                // prefix above.
                final byte[] output = ((DeterministicAead) rawEntry.getPrimitive()).decryptDeterministically(ciphertext, associatedData);
                this.decryptLogger.getClass();
                return output;
            }
            catch (GeneralSecurityException e)
            {
                // Decryption failed - try next.
            }
        }
        this.decryptLogger.getClass();
        // Reached when no entry decrypts, or when both lists are empty. The individual failures
        // are not attached.
        throw new GeneralSecurityException("decryption failed");
    }
}
