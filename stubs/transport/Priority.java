// Stand-in for the data-transport Priority (not served on Maven Central).
package transport;

/**
 * Only DEFAULT here, unlike the library's Priority, which also has VERY_LOW and HIGHEST.
 */
public enum Priority {
    DEFAULT
}
