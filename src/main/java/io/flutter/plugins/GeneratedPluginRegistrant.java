/*
 * Adds a new DalbenixPlugin to the given engine each time it is called.
 */
package io.flutter.plugins;

import dalbenix.DalbenixPlugin;

import engine.Engine;

/** The app's generated plug-in registrant, found by name by the embedding. */
public final class GeneratedPluginRegistrant {
    public static void registerWith(Engine flutterEngine) {
        flutterEngine.getPlugins().add(new DalbenixPlugin());
    }
}
