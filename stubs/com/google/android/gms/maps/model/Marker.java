// Stand-in for Google Maps' Marker: title, position and icon, shown by the map as an ImageView.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public final class Marker
{
  private String title;
  private final LatLng position;
  private BitmapDescriptor icon;
  private final ImageView view;

  /** Built by the stand-in GoogleMap with the view that shows the marker. */
  public Marker(MarkerOptions options, ImageView view)
  {
    this.position = options.position;
    this.view = view;
    setIcon(options.icon);
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public LatLng getPosition()
  {
    return position;
  }

  public String getTitle()
  {
    return title;
  }

  public void setIcon(BitmapDescriptor icon)
  {
    this.icon = icon;
    if (icon != null)
      view.setImageResource(icon.resourceId);
  }
}
