// Stand-in for Dagger-generated factories of DispatchAdapter's kind 6 graph (not served on Maven
// Central); see GraphFactory.
package di;

public final class SmsAuthRequestFactory extends GraphFactory {
    public SmsAuthRequestFactory(Object a, Object b, Object c, Object d, Object e, Object f) {
        super(-1, a, b, c, d, e, f);
    }
}
