// Stand-in for Google Play services' availability check: looks for the package; checks no version.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil
{
  /** 0 when com.google.android.gms is installed, 1 (service missing) otherwise. */
  public static int isGooglePlayServicesAvailable(Context context)
  {
    try
    {
      context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      return 0;
    }
    catch (PackageManager.NameNotFoundException ex)
    {
      return 1;
    }
  }
}
