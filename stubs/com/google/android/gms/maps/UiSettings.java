// Stand-in for Google Maps' UiSettings: keeps the two flags the app sets; shows no controls.
package com.google.android.gms.maps;

public final class UiSettings
{
  /** The values given to a(boolean) and b(boolean). */
  boolean a;
  boolean b;

  UiSettings()
  {
  }

  public void a(boolean enabled)
  {
    a = enabled;
  }

  public void b(boolean enabled)
  {
    b = enabled;
  }
}
