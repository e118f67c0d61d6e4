package crypto.primitive;

import R2.m_2;

import java.util.logging.Logger;

/**
 * Wraps a set of keys into a single {@link R2.c_2}.
 */
public final class CipherKeyManager implements m_2
{
    public final static Logger LOGGER = Logger.getLogger(CipherKeyManager.class.getName());
/**
 * Shared instance registered by PrimitiveSetup.
 */
public final static CipherKeyManager INSTANCE = new CipherKeyManager();

@Override
public final Class a()
{
    return R2.c_2.class;
}

@Override
public final Object b(final A4.b_2 wrapper)
{
    // Each call builds a new PrefixedCipher over the given key set.
    return new PrefixedCipher(wrapper);
}

@Override
public final Class c()
{
    return R2.c_2.class;
}
}
