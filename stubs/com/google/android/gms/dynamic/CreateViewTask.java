// Stand-in for Google Play services' create-view task (level 2): puts the delegate's view in place of the fallback.
package com.google.android.gms.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class CreateViewTask implements LifecycleTask
{
  private final FrameLayout frameLayout;
  private final LayoutInflater inflater;
  private final ViewGroup container;
  private final Bundle savedState;

  CreateViewTask(DeferredLifecycleHelper helper, FrameLayout frameLayout, LayoutInflater inflater, ViewGroup container, Bundle savedState)
  {
    this.frameLayout = frameLayout;
    this.inflater = inflater;
    this.container = container;
    this.savedState = savedState;
  }

  public int state()
  {
    return 2;
  }

  public void run(LifecycleDelegate delegate)
  {
    frameLayout.removeAllViews();
    frameLayout.addView(delegate.onCreateView(inflater, container, savedState));
  }
}
