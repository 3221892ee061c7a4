// Stand-in for Google Maps' LocationSource: the map activates it with a listener and deactivates it.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource
{
  /** Takes the fixes for the my-location layer. */
  interface OnLocationChangedListener
  {
    void onLocationChanged(Location location);
  }

  /** Feed fixes to the listener. */
  void activate(OnLocationChangedListener listener);

  void deactivate();
}
