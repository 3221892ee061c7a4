// Stand-in for Google Play services' resume task (level 5).
package com.google.android.gms.a;

final class h implements i
{
  h(b helper)
  {
  }

  public int a()
  {
    return 5;
  }

  public void a(a delegate)
  {
    delegate.a();
  }
}
