/*
 * A set of markers on one map that share click, info-window and drag listeners. addMarker creates
 * a marker through the map's remote delegate, records it in markers and registers this group for
 * it in the dispatcher's routing table; clearMarkers reverses both for each recorded marker, so
 * events stop reaching this group's listeners.
 */
package app.maps.marker;

import java.util.Objects;

import delegates.MarkerDelegate;
import delegates.ParcelWriter;

import android.os.Parcel;
import android.os.RemoteException;

import errors.RemoteCallException;

import core.BaseProxy;

import maps.InfoWindowClickListener;
import maps.MapHandle;
import maps.MarkerClickListener;
import maps.MarkerDragListener;
import maps.InfoWindowLongClickListener;

import com.google.android.gms.internal.maps.zzac;

import markers.AdvancedMarker;
import markers.MapMarker;
import markers.MarkerConfig;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class MarkerGroup {
    public final MarkerEventDispatcher eventDispatcher;
    public final MarkerEventDispatcher dispatcher;
    /**
     * Insertion order is kept, so clearMarkers removes markers in the order they were added.
     */
    public final LinkedHashSet markers;
    /**
     * These listeners may stay null; MarkerEventDispatcher checks each one before calling it.
     */
    public InfoWindowClickListener infoWindowClickListener;
    public MarkerClickListener markerClickListener;
    public InfoWindowLongClickListener infoWindowLongClickListener;
    public MarkerDragListener dragListener;

    public MarkerGroup(MarkerEventDispatcher markerEventDispatcher) {
        this.eventDispatcher = markerEventDispatcher;
        this.dispatcher = markerEventDispatcher;
        this.markers = new LinkedHashSet();
    }

    public final MapMarker addMarker(MarkerConfig markerConfig) {
        MapHandle mapHandle = this.eventDispatcher.mapDelegate;
        MapMarker marker;
        try {
            // Checked before a parcel is obtained, so a null config fails with
            // NullPointerException before any transaction starts.
            Objects.requireNonNull(markerConfig, "MarkerOptions must not be null.");
            BaseProxy proxy = mapHandle.delegate;
            Parcel data = proxy.obtainData();
            ParcelWriter.write(data, markerConfig);
            // transaction 11 adds the marker on the map and answers with its delegate
            Parcel reply = proxy.transactAndReadReply(data, 11);
            MarkerDelegate markerDelegate = zzac.zzb(reply.readStrongBinder());
            // The reply is recycled as soon as the binder has been read from it.
            reply.recycle();
            if (markerDelegate != null) {
                // A config kind of 1 yields an AdvancedMarker; every other kind gives a plain
                // MapMarker.
                if (markerConfig.kind == 1) {
                    marker = new AdvancedMarker(markerDelegate);
                } else {
                    marker = new MapMarker(markerDelegate);
                }
            } else {
                marker = null;
            }
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
        this.markers.add(marker);
        this.dispatcher.collectionsByMarker.put(marker, this);
        return marker;
    }

    public final void clearMarkers() {
        Iterator it = this.markers.iterator();
        while (it.hasNext()) {
            MapMarker marker = (MapMarker) it.next();
            MarkerEventDispatcher markerEventDispatcher = this.dispatcher;
            MarkerEventDispatcher.removeMarker(marker);
            markerEventDispatcher.collectionsByMarker.remove(marker);
        }
        // The set is cleared after the loop rather than per element, since removing from it while
        // its iterator runs would throw ConcurrentModificationException.
        this.markers.clear();
    }
}
