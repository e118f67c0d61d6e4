// Stand-in: kotlin's Function1 under the decompiler's name, its invoke written as `c`.
package k5;

public interface l {
    Object c(Object obj);
}
