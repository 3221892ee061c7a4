// Stand-in for Google Play services' delegate listener of b: hands b its delegate and runs the queue.
package com.google.android.gms.a;

final class c implements n
{
  private final b helper;

  c(b helper)
  {
    this.helper = helper;
  }

  public void a(a delegate)
  {
    helper.a = delegate;
    for (Object task : helper.c)
      ((i)task).a(delegate);
    helper.c.clear();
    helper.b = null;
  }
}
