// Stand-in for Google Maps' SupportMapFragment: runs its lifecycle through the app's helper
// DeferredLifecycleHelper and hands out the stand-in GoogleMap; shows the helper's fallback
// without Play services.
package com.google.android.gms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;

public class SupportMapFragment extends Fragment
{
  private final Helper helper = new Helper();
  private Activity activity;

  public GoogleMap getMap()
  {
    Delegate delegate = (Delegate)helper.getDelegate();
    return delegate == null ? null : delegate.map;
  }

  @Override
  public void onInflate(Activity activity, AttributeSet attrs, Bundle savedState)
  {
    super.onInflate(activity, attrs, savedState);
    this.activity = activity;
    // Passes an empty options Bundle and ignores attrs, whereas the real fragment builds its map
    // options from the XML attributes.
    helper.onInflate(activity, new Bundle(), savedState);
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
    helper.onCreate(savedState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
  {
    return helper.onCreateView(inflater, container, savedState);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    helper.onResume();
  }

  @Override
  public void onPause()
  {
    helper.onPause();
    super.onPause();
  }

  @Override
  public void onDestroyView()
  {
    helper.onDestroyView();
    super.onDestroyView();
  }

  @Override
  public void onDestroy()
  {
    helper.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onLowMemory()
  {
    helper.onLowMemory();
    super.onLowMemory();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    helper.onSaveInstanceState(outState);
  }

  /** Creates the map delegate once the fragment has its activity and Play services are there. */
  private final class Helper extends DeferredLifecycleHelper
  {
    @Override
    protected void createDelegate(OnDelegateCreatedListener listener)
    {
      if (activity != null && GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == 0 && getDelegate() == null)
        listener.onDelegateCreated(new Delegate(activity));
    }
  }

  /** Holds the GoogleMap and gives its view; the other lifecycle calls have nothing to do. */
  private static final class Delegate implements LifecycleDelegate
  {
    final GoogleMap map;

    Delegate(Activity activity)
    {
      map = new GoogleMap(activity);
    }

    /**
     * This and the other empty lifecycle methods do nothing here, whereas the real delegate
     * forwards each call to the map view.
     */
    public void onInflate(Activity activity, Bundle options, Bundle savedState)
    {
    }

    public void onCreate(Bundle savedState)
    {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
      return map.view;
    }

    public void onStart()
    {
    }

    public void onResume()
    {
    }

    public void onSaveInstanceState(Bundle outState)
    {
    }

    public void onPause()
    {
    }

    public void onStop()
    {
    }

    /** Detaches the view so a later onCreateView can place it again. */
    public void onDestroyView()
    {
      ViewGroup parent = (ViewGroup)map.view.getParent();
      if (parent != null)
        parent.removeView(map.view);
    }

    public void onDestroy()
    {
    }

    public void onLowMemory()
    {
    }
  }
}
