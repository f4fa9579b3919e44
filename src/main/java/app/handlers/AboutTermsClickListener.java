/*
 * Opens the terms link from a string resource by starting a view intent from the about screen,
 * leaving the choice of handling app to the system.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tallario.app.App;
import com.tallario.app.R;
import com.tallario.app.activities.AboutActivity;

/** Opens the app's terms link. */
public final class AboutTermsClickListener implements View.OnClickListener {

  public final AboutActivity activity;

  public AboutTermsClickListener(AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // No scheme is added here, unlike the website listener, so the whole resource text is parsed
    // as the link.
    String link = App.instance.getString(R.string.app_terms_link);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(link));
    activity.startActivity(intent);
  }
}
