// Stand-in for Gson's ObjectConstructor under the decompiler's name (the interface DispatchAdapter
// implements): v() makes a new instance.
package com.google.gson.internal;

public interface l {
    Object v();
}
