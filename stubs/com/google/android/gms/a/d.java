// Stand-in for Google Play services' inflate task (level 0).
package com.google.android.gms.a;

import android.app.Activity;
import android.os.Bundle;

final class d implements i
{
  private final Activity activity;
  private final Bundle options;
  private final Bundle savedState;

  d(b helper, Activity activity, Bundle options, Bundle savedState)
  {
    this.activity = activity;
    this.options = options;
    this.savedState = savedState;
  }

  public int a()
  {
    return 0;
  }

  public void a(a delegate)
  {
    delegate.a(activity, options, savedState);
  }
}
