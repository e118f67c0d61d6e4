// Stand-in: kotlin's KProperty under the decompiler's name.
package reflect;

public interface PropertyRef {
}
