// Stand-in for Google Play services' create task (level 1).
package com.google.android.gms.dynamic;

import android.os.Bundle;

final class CreateTask implements LifecycleTask
{
  private final Bundle savedState;

  CreateTask(DeferredLifecycleHelper helper, Bundle savedState)
  {
    this.savedState = savedState;
  }

  public int state()
  {
    return 1;
  }

  public void run(LifecycleDelegate delegate)
  {
    delegate.onCreate(savedState);
  }
}
