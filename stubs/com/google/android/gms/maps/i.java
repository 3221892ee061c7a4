// Stand-in for Google Maps' location source listener: takes the fixes for the my-location layer.
package com.google.android.gms.maps;

import android.location.Location;

public interface i
{
  void a(Location location);
}
