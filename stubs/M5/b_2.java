// Stand-in: DataStore's key factory under the decompiler's name (`N` = stringPreferencesKey).
package M5;

import g0.e_2;

public final class b_2 {
    private b_2() {
    }

    public static e_2 N(String name) {
        return new e_2(name);
    }
}
