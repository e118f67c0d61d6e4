/*
 * Tink primitive wrapper that turns a set of deterministic AEAD keys into one DeterministicAead;
 * input and output primitive types are the same, so wrap takes and gives that one class.
 */
package crypto.primitive;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.PrimitiveSet;
import com.google.crypto.tink.PrimitiveWrapper;

import java.util.logging.Logger;

/**
 * Wraps a set of keys into a single {@link DeterministicAead}.
 */
public final class DeterministicAeadWrapper implements PrimitiveWrapper
{
    /**
     * The logger is static and shared by every wrapper.
     */
    public final static Logger LOGGER = Logger.getLogger(DeterministicAeadWrapper.class.getName());
/**
 * Shared instance registered by PrimitiveSetup.
 */
public final static DeterministicAeadWrapper INSTANCE = new DeterministicAeadWrapper();

@Override
public final Class getPrimitiveClass()
{
    return DeterministicAead.class;
}

/**
 * No state is kept between calls; the result depends only on the given set.
 */
@Override
public final Object wrap(final PrimitiveSet primitives)
{
    // Each call builds a new PrefixedCipher over the given key set.
    return new PrefixedCipher(primitives);
}

@Override
public final Class getInputPrimitiveClass()
{
    return DeterministicAead.class;
}
}
