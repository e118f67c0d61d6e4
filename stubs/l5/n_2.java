// Stand-in: kotlin's property reference under the decompiler's name (Firebase Sessions' delegated property).
package l5;

public class n_2 implements q5.d_2 {
    public final Class<?> owner;

    public n_2(Class<?> owner) {
        this.owner = owner;
    }
}
