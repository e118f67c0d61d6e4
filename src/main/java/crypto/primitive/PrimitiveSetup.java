package crypto.primitive;

import R2.n_2;

import S2.f_2;
import S2.h_2;

import app.crypto.proto.s0_2;

import j$.util.DesugarCollections;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

/**
 * Static setup registers CipherKeyManager once, when this class is first loaded.
 */
public abstract class PrimitiveSetup
{
public static final int KEY_ID_DEFAULT;

static
{
    KEY_ID_DEFAULT = 0;
    final f_2[] factories = new f_2[] {new f_2(9, R2.c_2.class)};
    Map<Class, f_2> factoryMap = new HashMap<>();
    for (f_2 factory : factories)
    {
        // A second factory for the same primitive class is rejected; thrown from the static
        // initializer, this makes loading the class fail.
        if (factoryMap.containsKey(factory.a))
        {
            throw new IllegalArgumentException(
                    "KeyTypeManager constructed with duplicate factories for primitive "
                    + factory.a.getCanonicalName());
        }
        factoryMap.put(factory.a, factory);
    }
    final Class requiresKeyTypeManagerRegistrationFor = factories[0].a;
    final Map<Class, f_2> legacyKeyManagers
            = DesugarCollections.unmodifiableMap(factoryMap);

    // register key managers
    int priorExtensionFieldFound = s0_2.CONFIG_NAME_FIELD_NUMBER;
    try
    {
        n_2.h(CipherKeyManager.INSTANCE);
        if (!V2.a_2.b.get())
        {
            n_2.f(new h_2(9), true);
        }
    }
    catch (GeneralSecurityException e)
    {
        // After a failed registration the class stays unusable, because Java does not rerun a
        // failed static initializer.
        throw new ExceptionInInitializerError(e);
    }
}
}
