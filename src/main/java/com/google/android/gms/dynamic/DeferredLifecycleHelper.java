package com.google.android.gms.dynamic;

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

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.internal.ErrorMessages;

import java.util.LinkedList;

/**
 * Queues lifecycle tasks while delegate is null and runs them at once when it is set.
 */
public abstract class DeferredLifecycleHelper
{
  LinkedList<LifecycleTask> pendingTasks;
  LifecycleDelegate delegate;
  Bundle savedState;
  private final OnDelegateCreatedListener delegateCreatedListener = new DelegateCreatedListener(this);

  // Descarta las operaciones pendientes a partir del estado indicado
  private void dropTasksFrom(int state)
  {
    // Drops queued tasks from the tail while their state() value is at least the given state.
    while ((!this.pendingTasks.isEmpty()) && (this.pendingTasks.getLast().state() >= state))
      this.pendingTasks.removeLast();
  }

  /**
   * Runs the task now if delegate is set. Otherwise it queues the task, merges the bundle and
   * calls createDelegate.
   */
  private void runOrQueue(Bundle bundle, LifecycleTask task)
  {
    if (this.delegate != null)
    {
      task.run(this.delegate);
    }
    else
    {
      if (this.pendingTasks == null)
        this.pendingTasks = new LinkedList<>();
      this.pendingTasks.add(task);
      if (bundle != null)
      {
        // A clone is kept so later changes to the caller's bundle do not affect the buffered
        // state. Later bundles are merged into it.
        if (this.savedState == null)
          this.savedState = ((Bundle)bundle.clone());
        else
          this.savedState.putAll(bundle);
      }
      createDelegate(this.delegateCreatedListener);
    }
  }

  /**
   * Shows an error message from the availability code and, when getErrorButtonText returns text,
   * a button that uses the same code.
   */
  public static void showGooglePlayUnavailableMessage(FrameLayout frameLayout)
  {
    Context context = frameLayout.getContext();
    int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    String message = ErrorMessages.getErrorMessage(context, errorCode, ErrorMessages.getAppName(context));
    String buttonText = ErrorMessages.getErrorButtonText(context, errorCode);
    LinearLayout linearLayout = new LinearLayout(frameLayout.getContext());
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    frameLayout.addView(linearLayout);
    TextView textView = new TextView(frameLayout.getContext());
    textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    textView.setText(message);
    linearLayout.addView(textView);
    if (buttonText != null)
    {
      Button button = new Button(context);
      button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      button.setText(buttonText);
      linearLayout.addView(button);
      button.setOnClickListener(new InstallButtonListener(context, errorCode));
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    FrameLayout frameLayout = new FrameLayout(inflater.getContext());
    runOrQueue(bundle, new CreateViewTask(this, frameLayout, inflater, container, bundle));
    // Shows the fallback view only when the queued task could not run yet.
    if (this.delegate == null)
      handleGooglePlayUnavailable(frameLayout);
    return frameLayout;
  }

  public LifecycleDelegate getDelegate()
  {
    return this.delegate;
  }

  public void onInflate(Activity activity, Bundle options, Bundle savedState)
  {
    runOrQueue(savedState, new InflateTask(this, activity, options, savedState));
  }

  public void onCreate(Bundle bundle)
  {
    runOrQueue(bundle, new CreateTask(this, bundle));
  }

  protected void handleGooglePlayUnavailable(FrameLayout frameLayout)
  {
    showGooglePlayUnavailableMessage(frameLayout);
  }

  protected abstract void createDelegate(OnDelegateCreatedListener listener);

  public void onResume()
  {
    runOrQueue(null, new ResumeTask(this));
  }

  /**
   * Saves state through delegate when set, or else copies the buffered bundle.
   */
  public void onSaveInstanceState(Bundle bundle)
  {
    if (this.delegate != null)
      this.delegate.onSaveInstanceState(bundle);
    else if (this.savedState != null)
      bundle.putAll(this.savedState);
  }

  /**
   * Without delegate, drops queued tasks from level 5 up.
   */
  public void onPause()
  {
    if (this.delegate != null)
      this.delegate.onPause();
    else
      dropTasksFrom(5);
  }

  /**
   * Without delegate, drops queued tasks from level 2 up.
   */
  public void onDestroyView()
  {
    if (this.delegate != null)
      this.delegate.onDestroyView();
    else
      dropTasksFrom(2);
  }

  /**
   * Without delegate, drops queued tasks from level 1 up.
   */
  public void onDestroy()
  {
    if (this.delegate != null)
      this.delegate.onDestroy();
    else
      dropTasksFrom(1);
  }

  public void onLowMemory()
  {
    if (this.delegate != null)
      this.delegate.onLowMemory();
  }
}
