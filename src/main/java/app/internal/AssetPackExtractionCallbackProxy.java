/*
 * Wraps a remote IBinder as a proxy for an asset-pack extraction callback interface and forwards
 * one Bundle per call to it.
 */
package app.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class AssetPackExtractionCallbackProxy extends BinderProxyBase {
    public AssetPackExtractionCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.play.core.assetpacks.protocol.IAssetPackExtractionServiceCallback");
    }

    public final void sendExtractionResult(Bundle bundle) {
        Parcel obtainParcel = obtainParcel();
        // 1 marks a non-null bundle ahead of its contents
        obtainParcel.writeInt(1);
        bundle.writeToParcel(obtainParcel, 0);
        // Sent as transaction code 3; the receiving side must read the same int-then-bundle
        // layout, and the bundle must be non-null.
        transact(obtainParcel, 3);
    }
}
