/*
 * Protocol buffer lite message holding an integer key size and a version. A static block creates
 * and registers the default instance, which backs newBuilder, parseFrom and the dynamicMethod
 * dispatch the protobuf runtime calls for metadata, new instances and the parser.
 */
package app.crypto.proto;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.Parser;
import com.google.crypto.tink.shaded.protobuf.ByteString;

public final class KeySizeParams extends GeneratedMessageLite {
    private static final KeySizeParams DEFAULT_INSTANCE;
    public static final int KEY_SIZE_FIELD_NUMBER = 2;
    /**
     * Created lazily in dynamicMethod; volatile so the double-checked locking there publishes a
     * fully built parser to other threads.
     */
    private static volatile Parser PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 3;
    private int keySize_;
    private int version_;

    static {
        KeySizeParams keySizeParams = new KeySizeParams();
        DEFAULT_INSTANCE = keySizeParams;
        GeneratedMessageLite.registerDefaultInstance(KeySizeParams.class, keySizeParams);
    }

    public static KeySizeBuilder newBuilder() {
        return (KeySizeBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeySizeParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (KeySizeParams) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Writes keySize_ straight into the given message rather than through a builder.
     */
    public static void setKeySize(KeySizeParams keySizeParams, int keySize) {
        keySizeParams.keySize_ = keySize;
    }

    public final int getKeySize() {
        return keySize_;
    }

    @Override // com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Ordinals follow GeneratedMessageLite.MethodToInvoke: get and set of the memoized
        // initialization state, message info, new mutable instance, new builder, default instance
        // and parser.
        switch (method.ordinal()) {
            case 0:
                // Reporting 1 means initialized on every call; the matching set request in case 1
                // stores nothing.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Names the backing Java fields keySize_ and version_ for the runtime's schema.
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"keySize_", "version_"});
            case 3:
                return new KeySizeParams();
            case 4:
                return new KeySizeBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (KeySizeParams.class) {
                        // Re-read under the lock so two threads racing past the first null check
                        // create only one parser.
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
