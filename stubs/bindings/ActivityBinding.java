// Stand-in: a density plug-in's view of Flutter's activity binding, under the decompiler's name.
package bindings;

public interface ActivityBinding {
}
