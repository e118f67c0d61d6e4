// Stand-in for Flutter's FlutterEngine: the Dart side's messenger and the plug-ins attached to it.
package engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import injection.Injector;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

public class Engine {
    public final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins;

    public Engine(Context context) {
        // As FlutterEngine does: start the loader if the application has not.
        if (!Injector.instance().loader.initialized()) {
            Injector.instance().loader.startInitialization(context.getApplicationContext());
        }
        Injector.instance().loader.ensureInitializationComplete();
        plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(),
                dartExecutor.binaryMessenger));
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public void destroy() {
        plugins.removeAll();
    }

    public static class DartExecutor {
        public final BinaryMessenger binaryMessenger = new BinaryMessenger();
    }

    /** The engine's plug-in registry: attaches each plug-in to the engine and to the host activity. */
    public static class Plugins {
        private final FlutterPlugin.FlutterPluginBinding engineBinding;
        private final List<FlutterPlugin> added = new ArrayList<>();
        private ActivityPluginBinding activityBinding;

        Plugins(FlutterPlugin.FlutterPluginBinding engineBinding) {
            this.engineBinding = engineBinding;
        }

        public void add(FlutterPlugin plugin) {
            // Nothing is checked for duplicates here, so adding the same plug-in twice attaches it
            // twice. Flutter's registry skips a plug-in class that is already registered.
            added.add(plugin);
            plugin.onAttachedToEngine(engineBinding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        public void attachToActivity(Activity activity) {
            // A binding already held is replaced without detaching its plug-ins. Flutter's
            // registry detaches from the previous component first.
            activityBinding = new ActivityPluginBinding(activity);
            for (FlutterPlugin plugin : added) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        }

        public void detachFromActivity() {
            for (FlutterPlugin plugin : added) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activityBinding = null;
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return activityBinding != null && activityBinding.onActivityResult(requestCode, resultCode, data);
        }

        void removeAll() {
            for (FlutterPlugin plugin : added) {
                plugin.onDetachedFromEngine(engineBinding);
            }
            added.clear();
        }
    }
}
