package com.google.android.gms.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.internal.x;

import java.util.LinkedList;

/**
 * Queues lifecycle tasks while a is null and runs them at once when it is set.
 */
public abstract class b
{
  LinkedList c;
  a a;
  Bundle b;
  private final n d = new c(this);

  // Descarta las operaciones pendientes a partir del estado indicado
  private void a(int state)
  {
    // Drops queued tasks from the tail while their a() value is at least the given state.
    while ((!this.c.isEmpty()) && (((i)this.c.getLast()).a() >= state))
      this.c.removeLast();
  }

  /**
   * Runs the task now if a is set. Otherwise it queues the task, merges the bundle and calls a(n).
   */
  private void a(Bundle bundle, i task)
  {
    if (this.a != null)
    {
      task.a(this.a);
    }
    else
    {
      if (this.c == null)
        this.c = new LinkedList();
      this.c.add(task);
      if (bundle != null)
      {
        // A clone is kept so later changes to the caller's bundle do not affect the buffered
        // state. Later bundles are merged into it.
        if (this.b == null)
          this.b = ((Bundle)bundle.clone());
        else
          this.b.putAll(bundle);
      }
      a(this.d);
    }
  }

  /**
   * Shows an error message from the availability code and, when x.b returns text, a button that
   * uses the same code.
   */
  public static void b(FrameLayout frameLayout)
  {
    Context context = frameLayout.getContext();
    int errorCode = com.google.android.gms.common.e.a(context);
    String message = x.a(context, errorCode, com.google.android.gms.common.e.g(context));
    String buttonText = x.b(context, errorCode);
    LinearLayout linearLayout = new LinearLayout(frameLayout.getContext());
    // 1 is vertical orientation, and -2 is WRAP_CONTENT in the layout params.
    linearLayout.setOrientation(1);
    linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
    frameLayout.addView(linearLayout);
    TextView textView = new TextView(frameLayout.getContext());
    textView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
    textView.setText(message);
    linearLayout.addView(textView);
    if (buttonText != null)
    {
      Button button = new Button(context);
      button.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
      button.setText(buttonText);
      linearLayout.addView(button);
      button.setOnClickListener(new g(context, errorCode));
    }
  }

  public View a(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    FrameLayout frameLayout = new FrameLayout(inflater.getContext());
    a(bundle, new f(this, frameLayout, inflater, container, bundle));
    // Shows the fallback view only when the queued task could not run yet.
    if (this.a == null)
      a(frameLayout);
    return frameLayout;
  }

  public a a()
  {
    return this.a;
  }

  public void a(Activity activity, Bundle options, Bundle savedState)
  {
    a(savedState, new d(this, activity, options, savedState));
  }

  public void a(Bundle bundle)
  {
    a(bundle, new e(this, bundle));
  }

  protected void a(FrameLayout frameLayout)
  {
    b(frameLayout);
  }

  protected abstract void a(n listener);

  public void b()
  {
    a(null, new h(this));
  }

  /**
   * Saves state through a when set, or else copies the buffered bundle.
   */
  public void b(Bundle bundle)
  {
    if (this.a != null)
      this.a.b(bundle);
    else if (this.b != null)
      bundle.putAll(this.b);
  }

  /**
   * Without a, drops queued tasks from level 5 up.
   */
  public void c()
  {
    if (this.a != null)
      this.a.b();
    else
      a(5);
  }

  /**
   * Without a, drops queued tasks from level 2 up.
   */
  public void d()
  {
    if (this.a != null)
      this.a.c();
    else
      a(2);
  }

  /**
   * Without a, drops queued tasks from level 1 up.
   */
  public void e()
  {
    if (this.a != null)
      this.a.d();
    else
      a(1);
  }

  public void f()
  {
    if (this.a != null)
      this.a.e();
  }
}
