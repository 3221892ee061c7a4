// Stand-in for Google Play services' queued lifecycle task, as b keeps them.
package com.google.android.gms.a;

interface i
{
  /** The lifecycle level of the task. */
  int a();

  /** Runs the task on the delegate. */
  void a(a delegate);
}
