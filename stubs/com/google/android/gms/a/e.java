// Stand-in for Google Play services' create task (level 1).
package com.google.android.gms.a;

import android.os.Bundle;

final class e implements i
{
  private final Bundle savedState;

  e(b helper, Bundle savedState)
  {
    this.savedState = savedState;
  }

  public int a()
  {
    return 1;
  }

  public void a(a delegate)
  {
    delegate.a(savedState);
  }
}
