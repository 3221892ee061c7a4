// Stand-in for Google Play services' resume task (level 5).
package com.google.android.gms.dynamic;

final class ResumeTask implements LifecycleTask
{
  ResumeTask(DeferredLifecycleHelper helper)
  {
  }

  public int state()
  {
    return 5;
  }

  public void run(LifecycleDelegate delegate)
  {
    delegate.onResume();
  }
}
