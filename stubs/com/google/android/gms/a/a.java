// Stand-in for Google Play services' lifecycle delegate: the calls b forwards once it exists.
package com.google.android.gms.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface a
{
  /** Inflate. */
  void a(Activity activity, Bundle options, Bundle savedState);

  /** Create. */
  void a(Bundle savedState);

  /** Create the view. */
  View a(LayoutInflater inflater, ViewGroup container, Bundle savedState);

  /** Resume. */
  void a();

  /** Save state. */
  void b(Bundle outState);

  /** Pause. */
  void b();

  /** Destroy the view. */
  void c();

  /** Destroy. */
  void d();

  /** Low memory. */
  void e();
}
