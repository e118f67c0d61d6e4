// Stand-in: DataStore's preference key under the decompiler's name.
package g0;

public final class e_2 {
    public final String name;

    public e_2(String name) {
        this.name = name;
    }
}
