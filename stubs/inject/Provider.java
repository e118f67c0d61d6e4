// Stand-in for Firebase's inject.Provider (not served on Maven Central): hands out a dependency.
package inject;

public interface Provider {
    Object get();
}
