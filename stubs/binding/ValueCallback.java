// Stand-in for the callback that hands a code cache the names of the program files still in use
// (not served on Maven Central); TaggedDispatcher implements it over a core.CodeCache.
package binding;

public interface ValueCallback {
    void onFileNames(Object result);
}
