// Stand-in for androidx.collection's SimpleArrayMap (not served on Maven Central) under the name
// DispatchAdapter's banner image cache (kind 13) uses: a small map over the framework's ArrayMap.
package collection;

import android.util.ArrayMap;

public final class CompactMap {
    private final ArrayMap<Object, Object> map;

    public CompactMap(int capacity) {
        map = new ArrayMap<>(capacity);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public Object put(Object key, Object value) {
        return map.put(key, value);
    }
}
