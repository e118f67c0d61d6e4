// Stand-in: kotlin's KProperty under the decompiler's name.
package q5;

public interface d_2 {
}
