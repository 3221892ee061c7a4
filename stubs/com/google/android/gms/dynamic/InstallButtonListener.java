// Stand-in for Google Play services' fallback button: opens the store page of Google Play services.
package com.google.android.gms.dynamic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class InstallButtonListener implements View.OnClickListener
{
  private final Context context;

  InstallButtonListener(Context context, int code)
  {
    this.context = context;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
