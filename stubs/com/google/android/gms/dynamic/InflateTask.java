// Stand-in for Google Play services' inflate task (level 0).
package com.google.android.gms.dynamic;

import android.app.Activity;
import android.os.Bundle;

final class InflateTask implements LifecycleTask
{
  private final Activity activity;
  private final Bundle options;
  private final Bundle savedState;

  InflateTask(DeferredLifecycleHelper helper, Activity activity, Bundle options, Bundle savedState)
  {
    this.activity = activity;
    this.options = options;
    this.savedState = savedState;
  }

  public int state()
  {
    return 0;
  }

  public void run(LifecycleDelegate delegate)
  {
    delegate.onInflate(activity, options, savedState);
  }
}
