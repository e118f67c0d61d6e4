// Gson's JsonIOException under the decompiler's name (the exception DispatchAdapter's EnumMap
// constructor throws); Gson's own class is final, so this one extends its base.
package com.google.gson;

public final class o_2 extends JsonParseException {
    public o_2(String message) {
        super(message);
    }
}
