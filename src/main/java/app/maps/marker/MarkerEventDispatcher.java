/*
 * Receives marker and info-window events from one map and forwards each to the listener of the
 * MarkerGroup that added the marker. collectionsByMarker is the shared routing table:
 * MarkerGroup.addMarker puts a marker there with its group and clearMarkers removes it, so events
 * for markers not added through a group find no entry and are dropped.
 */
package app.maps.marker;

import errors.RemoteCallException;

import android.os.RemoteException;

import delegates.MarkerDelegateProxy;

import maps.InfoWindowClickListener;
import maps.MapHandle;
import maps.MarkerClickListener;
import maps.MarkerDragListener;
import maps.InfoWindowLongClickListener;

import markers.MapMarker;

import java.util.HashMap;

public final class MarkerEventDispatcher implements InfoWindowClickListener, MarkerClickListener, MarkerDragListener, InfoWindowLongClickListener {
    /**
     * Keys are MapMarker instances and values their owning MarkerGroup; lookups rely on the
     * markers' equals and hashCode.
     */
    public final HashMap collectionsByMarker;
    /**
     * Map whose delegate MarkerGroup.addMarker uses to create markers.
     */
    public final MapHandle mapDelegate;

    public MarkerEventDispatcher(MapHandle mapHandle) {
        this.collectionsByMarker = new HashMap();
        this.mapDelegate = mapHandle;
    }

    /**
     * Takes the marker off the map through transaction 1 on its delegate proxy; the routing table
     * is left to the caller, as clearMarkers updates it separately. A RemoteException is rethrown
     * wrapped in RemoteCallException.
     */
    public static void removeMarker(Object marker) {
        MapMarker mapMarker = (MapMarker) marker;
        try {
            MarkerDelegateProxy delegateProxy = (MarkerDelegateProxy) mapMarker.delegate;
            delegateProxy.transactVoid(delegateProxy.obtainData(), 1);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    @Override // maps.InfoWindowLongClickListener
    public final void onInfoWindowLongClick(MapMarker m) {
        // A group's listener fields are read at event time, so setting or clearing one takes
        // effect on the next event.
        MarkerGroup markerGroup = (MarkerGroup) this.collectionsByMarker.get(m);
        if (markerGroup == null)
            return;
        InfoWindowLongClickListener infoWindowLongClickListener = markerGroup.infoWindowLongClickListener;
        if (infoWindowLongClickListener != null) {
            infoWindowLongClickListener.onInfoWindowLongClick(m);
        }
    }

    @Override // maps.InfoWindowClickListener
    public final void onInfoWindowClick(MapMarker m) {
        MarkerGroup markerGroup = (MarkerGroup) this.collectionsByMarker.get(m);
        if (markerGroup == null)
            return;
        InfoWindowClickListener infoWindowClickListener = markerGroup.infoWindowClickListener;
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(m);
        }
    }

    @Override // maps.MarkerClickListener
    public final boolean onMarkerClick(MapMarker m) {
        // Returns false both when the marker has no group and when the group has no click
        // listener; otherwise the listener's own result is passed back.
        MarkerGroup markerGroup = (MarkerGroup) this.collectionsByMarker.get(m);
        if (markerGroup == null)
            return false;
        MarkerClickListener markerClickListener = markerGroup.markerClickListener;
        if (markerClickListener != null) {
            return markerClickListener.onMarkerClick(m);
        }
        return false;
    }

    @Override // maps.MarkerDragListener
    public final void onMarkerDrag(MapMarker m) {
        MarkerGroup markerGroup = (MarkerGroup) this.collectionsByMarker.get(m);
        if (markerGroup == null)
            return;
        // All three drag callbacks share the group's single dragListener, each calling its
        // matching method.
        MarkerDragListener dragListener = markerGroup.dragListener;
        if (dragListener != null) {
            dragListener.onMarkerDrag(m);
        }
    }

    @Override // maps.MarkerDragListener
    public final void onMarkerDragEnd(MapMarker m) {
        MarkerGroup markerGroup = (MarkerGroup) this.collectionsByMarker.get(m);
        if (markerGroup == null)
            return;
        MarkerDragListener dragListener = markerGroup.dragListener;
        if (dragListener != null) {
            dragListener.onMarkerDragEnd(m);
        }
    }

    @Override // maps.MarkerDragListener
    public final void onMarkerDragStart(MapMarker m) {
        MarkerGroup markerGroup = (MarkerGroup) this.collectionsByMarker.get(m);
        if (markerGroup == null)
            return;
        MarkerDragListener dragListener = markerGroup.dragListener;
        if (dragListener != null) {
            dragListener.onMarkerDragStart(m);
        }
    }
}
