// Stand-in for Google Maps' PolylineOptions: keeps points, width, colour and z-index.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions
{
  private final List<LatLng> points = new ArrayList<>();
  /**
   * Width and colour default to 0 here; the real class uses width 10 and opaque black.
   */
  private float width;
  private int color;
  private float zIndex;

  public PolylineOptions add(LatLng point)
  {
    points.add(point);
    return this;
  }

  public PolylineOptions width(float width)
  {
    this.width = width;
    return this;
  }

  public PolylineOptions color(int color)
  {
    this.color = color;
    return this;
  }

  public PolylineOptions zIndex(float zIndex)
  {
    this.zIndex = zIndex;
    return this;
  }
}
