// Stand-in for Google Play services' delegate listener: told once the delegate exists.
package com.google.android.gms.a;

public interface n
{
  void a(a delegate);
}
