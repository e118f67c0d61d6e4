// Stand-in: DataStore's CorruptionException under the decompiler's name.
package d0;

import java.io.IOException;

public class a_2 extends IOException {
    public a_2(String message) {
        super(message);
    }
}
