// Stand-in for Google Play services' error texts: fixed Spanish messages for the fallback view.
package com.google.android.gms.common.internal;

import android.content.Context;

public final class ErrorMessages
{
  /** The app's own label. */
  public static String getAppName(Context context)
  {
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  /** The message telling the user that appName needs Google Play services. */
  public static String getErrorMessage(Context context, int code, String appName)
  {
    if (code == 0)
      return "";
    return appName + " necesita los servicios de Google Play, que no están instalados en el dispositivo.";
  }

  /** The label of the button that fixes the problem, or null when there is nothing to fix. */
  public static String getErrorButtonText(Context context, int code)
  {
    return code == 0 ? null : "Instalar servicios de Google Play";
  }
}
