// Stand-in for Google Maps' marker interface as PointCoords reads it.
package com.google.android.gms.maps.model;

public interface d
{
  /** The marker's title. */
  String b();
}
