/*
 * Shows a billboard image for two seconds, then opens the next screen and closes itself. The
 * Handler runs this activity as a Runnable: onResume schedules it, onPause removes it, so every
 * resume starts a full two seconds again. If the billboard has a URL, tapping the image runs the
 * same step at once and then opens that URL through Router. The screen that opens next depends on
 * the integer channel extra passed to create.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.cytavel.gifttalk.model.Billboard;
import com.cytavel.gifttalk.util.Router;
import com.squareup.picasso.Picasso;

public class BillboardActivity extends BaseActivity implements Runnable {

  public static final int BILLBOARD_DURATION_IN_MILLISECONDS = 2 * 1000;
  private Handler mFinishHandler = new Handler();

  public static Intent create(Context context, Billboard billboard, int channel) {
    Intent intent = new Intent(context, BillboardActivity.class);
    intent.putExtra(EXTRAS_BILLBOARD, billboard);
    intent.putExtra("UserChannel", channel);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setTheme(R.style.AppTheme_Splash);
    setContentView(R.layout.activity_billboard);

    final Billboard billboard = getIntent().getParcelableExtra(EXTRAS_BILLBOARD);

    ImageView imageView = (ImageView) findViewById(R.id.billboard);
    Picasso.with(this).load(billboard.getImageUri()).into(imageView);

    if (billboard.getUrl() != null) {
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Runs first, so the next screen is started before the routed one and the routed screen
          // opens on top of it.
          BillboardActivity.this.run();
          Router.launchActivity(BillboardActivity.this, Uri.parse(billboard.getUrl()));
        }
      });
    }
  }

  @Override
  protected void onResume() {

    super.onResume();
    delayedRun(BILLBOARD_DURATION_IN_MILLISECONDS);
  }

  /* internal */

  private void delayedRun(int duration) {

    // Clearing first keeps a single pending finish, even if onResume runs again.
    mFinishHandler.removeCallbacks(this);
    mFinishHandler.postDelayed(this, duration);
  }

  @Override
  protected void onPause() {

    super.onPause();
    mFinishHandler.removeCallbacks(this);
  }

  @Override
  public void run() {

    // Removed here too, so a tap before the timer fires does not open the next screen a second
    // time.
    mFinishHandler.removeCallbacks(this);
    startNextActivity();
    finish();
  }

  private void startNextActivity() {
    int channel = getIntent().getIntExtra("UserChannel", 0);
    // A missing or zero channel sends the user to UserTypeSelectActivity; any other value goes to
    // MainActivity with the channel passed on.
    if (channel != 0) {
      Intent mainIntent = new Intent(BillboardActivity.this, MainActivity.class);
      mainIntent.putExtra("UserChannel", channel);
      startActivity(mainIntent);
    } else {
      startActivity(new Intent(this, UserTypeSelectActivity.class));
    }
  }

}
