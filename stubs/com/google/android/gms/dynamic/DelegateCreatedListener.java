// Stand-in for Google Play services' delegate listener of DeferredLifecycleHelper: hands the
// helper its delegate and runs the queue.
package com.google.android.gms.dynamic;

final class DelegateCreatedListener implements OnDelegateCreatedListener<LifecycleDelegate>
{
  private final DeferredLifecycleHelper helper;

  DelegateCreatedListener(DeferredLifecycleHelper helper)
  {
    this.helper = helper;
  }

  public void onDelegateCreated(LifecycleDelegate delegate)
  {
    helper.delegate = delegate;
    for (LifecycleTask task : helper.pendingTasks)
      task.run(delegate);
    helper.pendingTasks.clear();
    helper.savedState = null;
  }
}
