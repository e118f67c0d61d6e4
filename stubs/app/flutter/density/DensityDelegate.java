// Stand-in: the density plug-in's observable property delegate: value holds the density, getValue
// reads it.
package app.flutter.density;

public class DensityDelegate {
    public Object value;

    public Object getValue(Object owner, Object property) {
        return value;
    }
}
