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
  private h locationSource;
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

  /** Turns the my-location layer on or off. */
  public void a(boolean enabled)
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

  /** Moves the camera. */
  public void a(CameraUpdate update)
  {
    target = update.target;
    if (!Float.isNaN(update.zoom))
      zoom = update.zoom;
  }

  /** Animates the camera; it ends where a(CameraUpdate) puts it. */
  public void b(CameraUpdate update)
  {
    a(update);
  }

  /** Sets the location source: deactivates the previous one and activates this one. */
  public void a(h source)
  {
    if (locationSource != null)
      locationSource.a();
    locationSource = source;
    source.a(location -> myLocation = location);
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

  public PolylineOptions addPolyline(PolylineOptions options)
  {
    polylines.add(options);
    return options;
  }

  /** Clears markers and polylines. */
  public void b()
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
