// Stand-in for the data-transport Transformer (not served on Maven Central) under the name and kind
// DispatchAdapter passes: kind 3 turns an event into its JSON (DispatchAdapter.serializeToString) in
// UTF-8.
package common;

import app.dispatch.DispatchAdapter;

import java.nio.charset.StandardCharsets;

public final class PayloadTransformer {
    public final int kind;
    public final Object target;

    public PayloadTransformer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public byte[] apply(Object value) {
        return ((DispatchAdapter) target).serializeToString(value).getBytes(StandardCharsets.UTF_8);
    }
}
