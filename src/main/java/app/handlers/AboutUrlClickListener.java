/*
 * Opens the app's website by starting a view intent from the held about screen, leaving the choice
 * of handling app to the system.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tallario.app.App;
import com.tallario.app.R;
import com.tallario.app.activities.AboutActivity;

/** Opens the app's website. */
public final class AboutUrlClickListener implements View.OnClickListener {

  public final AboutActivity activity;

  public AboutUrlClickListener(AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String url = "https://" + App.instance.getString(R.string.app_url);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    activity.startActivity(intent);
  }
}
