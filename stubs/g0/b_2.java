// Stand-in: DataStore's mutable preferences under the decompiler's name (the empty set a corrupt store is replaced with).
package g0;

import java.util.HashMap;
import java.util.Map;

public final class b_2 {
    public final Map<e_2, Object> values = new HashMap<>();
    public final boolean frozen;

    public b_2(boolean frozen) {
        this.frozen = frozen;
    }
}
