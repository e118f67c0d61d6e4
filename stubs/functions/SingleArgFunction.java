// Stand-in: kotlin's Function1 under the decompiler's name, its invoke written as `apply`.
package functions;

public interface SingleArgFunction {
    Object apply(Object obj);
}
