// Stand-in for Google Play services' queued lifecycle task, as DeferredLifecycleHelper keeps them.
package com.google.android.gms.dynamic;

interface LifecycleTask
{
  /** The lifecycle level of the task. */
  int state();

  /** Runs the task on the delegate. */
  void run(LifecycleDelegate delegate);
}
