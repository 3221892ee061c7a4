// Stand-in for Google Maps' MarkerOptions: keeps position, icon and anchor.
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
  LatLng position;
  BitmapDescriptor icon;
  float anchorU;
  float anchorV;

  public MarkerOptions position(LatLng position)
  {
    this.position = position;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon)
  {
    this.icon = icon;
    return this;
  }

  /** Anchor. */
  public MarkerOptions a(float u, float v)
  {
    anchorU = u;
    anchorV = v;
    return this;
  }

  /** The position. */
  public LatLng c()
  {
    return position;
  }
}
