// Stand-in for Google Maps' CameraUpdate: a target and, when set, a zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
  final LatLng target;
  /** NaN when the update keeps the zoom. */
  final float zoom;

  CameraUpdate(LatLng target, float zoom)
  {
    this.target = target;
    this.zoom = zoom;
  }
}
