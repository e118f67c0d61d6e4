// Stand-in for the data-transport Encoding (not served on Maven Central): the name of a payload's
// wire format, e.g. "json".
package transport;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        this.name = name;
    }
}
