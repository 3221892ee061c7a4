// Stand-in for Google Maps' location source: the map activates it with a listener and deactivates it.
package com.google.android.gms.maps;

public interface h
{
  /** Activate: feed fixes to the listener. */
  void a(i listener);

  /** Deactivate. */
  void a();
}
