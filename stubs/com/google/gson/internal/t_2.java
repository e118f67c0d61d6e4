// Stand-in for Gson's UnsafeAllocator under the decompiler's names (a = INSTANCE, a(Class) =
// newInstance): makes an instance without calling a constructor, through Gson's own allocator.
package com.google.gson.internal;

public abstract class t_2 {
    public static final t_2 a = new t_2() {
        @Override
        public Object a(Class type) throws Exception {
            return UnsafeAllocator.INSTANCE.newInstance(type);
        }
    };

    public abstract Object a(Class type) throws Exception;
}
