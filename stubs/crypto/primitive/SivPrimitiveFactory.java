// Stand-in for the primitive factory inside tink's AesSivKeyManager (tink-android 1.9.0 keeps its
// primitive class package-private): makes an AES-SIV DeterministicAead from a key, and says which
// primitive class it makes.
package crypto.primitive;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.internal.PrimitiveFactory;
import com.google.crypto.tink.proto.AesSivKey;
import com.google.crypto.tink.subtle.AesSiv;

import java.security.GeneralSecurityException;

public final class SivPrimitiveFactory extends PrimitiveFactory<DeterministicAead, AesSivKey> {
    public final Class<DeterministicAead> primitiveClass;

    public SivPrimitiveFactory(Class<DeterministicAead> primitiveClass) {
        super(primitiveClass);
        this.primitiveClass = primitiveClass;
    }

    @Override
    public DeterministicAead getPrimitive(AesSivKey key) throws GeneralSecurityException {
        return new AesSiv(key.getKeyValue().toByteArray());
    }
}
