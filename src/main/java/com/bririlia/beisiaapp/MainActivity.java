/*
 * Sets up the Flutter engine for the app: registers the generated plugins unless the engine came
 * from the host, then attaches a SwitchCallHandler to the app's method channel.
 */
package com.bririlia.beisiaapp;

import embedding.HostActivity;
import embedding.SwitchCallHandler;

import engine.Engine;

import plugins.PluginRegistration;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends HostActivity {
    public static final int DEFAULT_VALUE = 0;
    public final String channelName = "com.bririlia.beisiaapp.com/mgre_method";

    @Override
    public final void configureEngine(Engine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        if (!delegate.isFlutterEngineFromHost) {
            PluginRegistration.registerGeneratedPlugins(flutterEngine);
        }
        // The channel is opened on the engine's Dart executor messenger, so Dart code calling this
        // channel name reaches the handler.
        new MethodChannel(flutterEngine.dartExecutor.binaryMessenger, this.channelName).setMethodCallHandler(
            new SwitchCallHandler(17, this));
    }
}
