/*
 * Click handler on MainActivity that opens the Flutter VIN scanner on a new Flutter engine,
 * expecting a result back.
 */
package app.handlers;

import android.view.View;

import com.tallario.app.R;
import com.tallario.app.activities.MainActivity;
import com.tallario.app.activities.flutter.FlutterVinScannerActivity;

import io.flutter.embedding.android.FlutterActivity;

public final class VinScannerClickListener implements View.OnClickListener {
   public final MainActivity activity;

   @Override
   public final void onClick(View view) {
      // Request code 2222 identifies this scanner's result when it returns to MainActivity.
      this.activity.startActivityForResult(new FlutterActivity.NewEngineIntentBuilder(FlutterVinScannerActivity.class).build(this.activity),
            2222);
      // Called right after starting, so the fade replaces the default transition.
      this.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
   }

   public VinScannerClickListener(MainActivity mainActivity) {
      this.activity = mainActivity;
   }
}
