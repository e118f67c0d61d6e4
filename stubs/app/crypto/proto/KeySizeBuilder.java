// Stand-in for the builder that protobuf generates beside a message (here KeySizeParams, a copy of a
// tink key-format message): builds a KeySizeParams from its default instance.
package app.crypto.proto;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

/**
 * No field setters here, unlike a protobuf-generated builder.
 */
public final class KeySizeBuilder extends GeneratedMessageLite.Builder {

    public KeySizeBuilder(KeySizeParams defaultInstance) {
        super(defaultInstance);
    }
}
