/*
 * Loading this class registers the deterministic AEAD wrapper with the Tink registry and, unless
 * only FIPS algorithms are allowed, the AES-SIV key manager. Any GeneralSecurityException becomes
 * an ExceptionInInitializerError, so the class fails to load and later uses of it throw
 * NoClassDefFoundError.
 */
package crypto.primitive;

import com.google.crypto.tink.Registry;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.daead.AesSivKeyManager;

import com.google.crypto.tink.config.internal.TinkFipsUtil;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

/**
 * Static setup registers DeterministicAeadWrapper once, when this class is first loaded.
 */
public abstract class PrimitiveSetup
{
public static final int KEY_ID_DEFAULT;

static
{
    KEY_ID_DEFAULT = 0;
    final SivPrimitiveFactory[] factories = new SivPrimitiveFactory[] {new SivPrimitiveFactory(DeterministicAead.class)};
    Map<Class, SivPrimitiveFactory> factoryMap = new HashMap<>();
    // A second factory for the same primitive class would throw; with the single factory here the
    // check passes.
    for (SivPrimitiveFactory factory : factories)
    {
        if (factoryMap.containsKey(factory.primitiveClass))
        {
            throw new IllegalArgumentException(
                    "KeyTypeManager constructed with duplicate factories for primitive "
                    + factory.primitiveClass.getCanonicalName());
        }
        factoryMap.put(factory.primitiveClass, factory);
    }
    // register key managers
    try
    {
        Registry.registerPrimitiveWrapper(DeterministicAeadWrapper.INSTANCE);
        if (!TinkFipsUtil.useOnlyFips())
        {
            // Passing true lets new AES-SIV keys be generated as well as existing ones used.
            AesSivKeyManager.register(true);
        }
    }
    catch (GeneralSecurityException e)
    {
        throw new ExceptionInInitializerError(e);
    }
}
}
