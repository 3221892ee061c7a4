// Stand-in for Google Maps' SupportMapFragment: runs its lifecycle through the app's helper
// com.google.android.gms.a.b and hands out the stand-in GoogleMap; shows b's fallback without
// Play services.
package com.google.android.gms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.a.a;
import com.google.android.gms.a.b;
import com.google.android.gms.a.n;

public class SupportMapFragment extends Fragment
{
  private final Helper helper = new Helper();
  private Activity activity;

  public GoogleMap getMap()
  {
    Delegate delegate = (Delegate)helper.a();
    return delegate == null ? null : delegate.map;
  }

  @Override
  public void onInflate(Activity activity, AttributeSet attrs, Bundle savedState)
  {
    super.onInflate(activity, attrs, savedState);
    this.activity = activity;
    helper.a(activity, new Bundle(), savedState);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    this.activity = activity;
  }

  @Override
  public void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    helper.a(savedState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
  {
    return helper.a(inflater, container, savedState);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    helper.b();
  }

  @Override
  public void onPause()
  {
    helper.c();
    super.onPause();
  }

  @Override
  public void onDestroyView()
  {
    helper.d();
    super.onDestroyView();
  }

  @Override
  public void onDestroy()
  {
    helper.e();
    super.onDestroy();
  }

  @Override
  public void onLowMemory()
  {
    helper.f();
    super.onLowMemory();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    helper.b(outState);
  }

  /** Creates the map delegate once the fragment has its activity and Play services are there. */
  private final class Helper extends b
  {
    @Override
    protected void a(n listener)
    {
      if (activity != null && com.google.android.gms.common.e.a(activity) == 0 && a() == null)
        listener.a(new Delegate(activity));
    }
  }

  /** Holds the GoogleMap and gives its view; the other lifecycle calls have nothing to do. */
  private static final class Delegate implements a
  {
    final GoogleMap map;

    Delegate(Activity activity)
    {
      map = new GoogleMap(activity);
    }

    public void a(Activity activity, Bundle options, Bundle savedState)
    {
    }

    public void a(Bundle savedState)
    {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
      return map.view;
    }

    public void a()
    {
    }

    public void b(Bundle outState)
    {
    }

    public void b()
    {
    }

    /** Destroy the view: detach it so a later a(...) can place it again. */
    public void c()
    {
      ViewGroup parent = (ViewGroup)map.view.getParent();
      if (parent != null)
        parent.removeView(map.view);
    }

    public void d()
    {
    }

    public void e()
    {
    }
  }
}
