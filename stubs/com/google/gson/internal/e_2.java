// Stand-in: the density plug-in's observable property delegate under the decompiler's name (not Gson):
// `m` holds the value, `g` reads it.
package com.google.gson.internal;

public class e_2 {
    public Object m;

    public Object g(Object owner, Object property) {
        return m;
    }
}
