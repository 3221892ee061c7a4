// Stand-in for Google Maps' GoogleMap: keeps what the app gives it; draws no tiles. Its view shows
// each marker as an ImageView tagged with the Marker; clicking one calls the marker-click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap
{
  public interface OnMarkerClickListener
  {
    boolean onMarkerClick(Marker marker);
  }

  private int mapType;
  private boolean myLocationEnabled;
  private LatLng target;
  private float zoom;
  private Location myLocation;
  private final List<Marker> markers = new ArrayList<>();
  private final List<PolylineOptions> polylines = new ArrayList<>();
  private OnMarkerClickListener markerClickListener;
  private LocationSource locationSource;
  private final UiSettings uiSettings = new UiSettings();
  final LinearLayout view;

  GoogleMap(Context context)
  {
    view = new LinearLayout(context);
    view.setOrientation(LinearLayout.VERTICAL);
  }

  public void setMapType(int type)
  {
    mapType = type;
  }

  public void setMyLocationEnabled(boolean enabled)
  {
    myLocationEnabled = enabled;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener)
  {
    markerClickListener = listener;
  }

  public UiSettings getUiSettings()
  {
    return uiSettings;
  }

  public void moveCamera(CameraUpdate update)
  {
    target = update.target;
    if (!Float.isNaN(update.zoom))
      zoom = update.zoom;
  }

  /** Ends where moveCamera puts it. */
  public void animateCamera(CameraUpdate update)
  {
    moveCamera(update);
  }

  /** Deactivates the previous source and activates this one. */
  public void setLocationSource(LocationSource source)
  {
    if (locationSource != null)
      locationSource.deactivate();
    locationSource = source;
    // Google Maps accepts null to go back to its own location source; in this stub a null source
    // fails at activate.
    source.activate(location -> myLocation = location);
  }

  public Marker addMarker(MarkerOptions options)
  {
    ImageView markerView = new ImageView(view.getContext());
    Marker marker = new Marker(options, markerView);
    markerView.setTag(marker);
    markerView.setOnClickListener(this::onMarkerViewClick);
    view.addView(markerView);
    markers.add(marker);
    return marker;
  }

  /**
   * Google Maps returns a Polyline here; this stub returns the same options object it was given
   * and draws nothing.
   */
  public PolylineOptions addPolyline(PolylineOptions options)
  {
    polylines.add(options);
    return options;
  }

  /** Removes markers and polylines. */
  public void clear()
  {
    markers.clear();
    polylines.clear();
    view.removeAllViews();
  }

  private void onMarkerViewClick(View markerView)
  {
    if (markerClickListener != null)
      markerClickListener.onMarkerClick((Marker)markerView.getTag());
  }
}
