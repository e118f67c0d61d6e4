// Stand-in for maps-utils' ClusterItem (not served on Maven Central): an item a cluster marker stands
// for.
package clustering;

/**
 * Declares nothing, unlike maps-utils' ClusterItem with its position, title and snippet.
 */
public interface MapItem {
}
