/*
 * Boots the app: initDelegate runs the platform onCreate and starts the injected loader, then
 * RPCManager is configured and applied. An Exception from that setup is logged and wrapped in a
 * PluginError, which only decides whether the final boot log reports success or error, so startup
 * continues either way.
 */
package com.bririlia.beisiaapp;

import injection.Injector;

import android.app.Application;
import android.util.Log;

import dalbenix.PluginError;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

public final class MainApplication extends Application {
    public final void initDelegate() {
        // onCreate calls this instead of super.onCreate, so the base Application setup runs once,
        // before the loader starts initialization.
        super.onCreate();
        Injector.instance().loader.startInitialization(this);
    }

    @Override // android.app.Application
    public final void onCreate() {
        PluginError error;
        initDelegate();
        Log.i("MainApplication", "[AppBoot]onCreate(): called, context=" + this);
        try {
            RPCManager.initialize(this)
                    .appClient("YOUR_APP_CLIENT_ID", "")
                    .barcodeClient("YOUR_BARCODE_CLIENT_ID", "").serviceId("")
                    .apply();
            Log.i("DalbenixPlugin", "initPSDKBypassFlutter(): Success, context=" + this);
            error = null;
        } catch (Exception exception) {
            String message = "initPSDKBypassFlutter(): Exception occurred, context=" + this;
            Log.e("DalbenixPlugin", message);
            error = new PluginError("ErrorCode.androidError(initPSDKBypassFlutter)", message, exception);
        }
        if (error == null) {
            Log.i("MainApplication", "[AppBoot]onCreate(): Success, context=" + this);
        } else {
            Log.e("MainApplication", "[AppBoot]onCreate(): Error occurred, context=" + this);
        }
    }
}
