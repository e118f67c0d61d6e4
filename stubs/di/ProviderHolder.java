// Stand-in for Dagger's DelegateFactory and module-value factories (not served on Maven Central) in
// DispatchAdapter's kind 6 graph: either a slot filled once (target) to close a cycle, or the value
// `which` of a module or of another holder.
package di;

public final class ProviderHolder {
    public final Object source;
    public final int which;
    public Object target;

    public ProviderHolder() {
        this(null, -1);
    }

    public ProviderHolder(Object source, int which) {
        this.source = source;
        this.which = which;
    }
}
