// Stand-in for Google Maps' MarkerOptions: keeps position, icon and anchor.
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
  LatLng position;
  BitmapDescriptor icon;
  /**
   * Anchor defaults to 0,0 here; the real class defaults to 0.5,1.
   */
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

  public MarkerOptions anchor(float u, float v)
  {
    anchorU = u;
    anchorV = v;
    return this;
  }

  public LatLng getPosition()
  {
    return position;
  }
}
