/*
 * Shows a help screen with one guide image: the QR-code guide or the bar-code guide, chosen by a
 * boolean extra that createIntent puts in the launch intent. onCreate reads that flag, reveals the
 * matching ImageView, loads its drawable through Picasso and records a screen name that
 * getScreenName returns later. The right toolbar area holds a single action that closes the
 * screen, and the left area stays empty.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

public final class ZebraGuideActivity extends BaseActivity implements View.OnClickListener {

    private String mAnalyticsStr;

    public static Intent createIntent(final Context context, final boolean qr) {
        final Intent intent = new Intent(context, ZebraGuideActivity.class);
        intent.putExtra("qr", qr);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zebra_guide);

        final Intent intent = getIntent();
        // A missing extra defaults to true, so an intent built without createIntent shows the
        // QR-code guide.
        final boolean qr = intent.getBooleanExtra("qr", true);
        final View guide;

        if (qr) {
            mAnalyticsStr = "scan_qr_code_help";
            guide = findViewById(R.id.guide_qr_code);
            guide.setVisibility(View.VISIBLE);
            // The found view is cast to ImageView for Picasso, so guide_qr_code must be an
            // ImageView in the layout, as must guide_bar_code below.
            Picasso.with(this).load(R.drawable.ig_zebra_guide_qr_code).into((ImageView) guide);
        } else {
            mAnalyticsStr = "scan_bar_code_help";
            guide = findViewById(R.id.guide_bar_code);
            guide.setVisibility(View.VISIBLE);
            Picasso.with(this).load(R.drawable.ig_zebra_guide_bar_code).into((ImageView) guide);
        }
    }

    @Override
    public void onPopulateLeftAreaItems(final LinearLayout parent) {
        // ignored
    }

    @Override
    public void onPopulateRightAreaItems(final LinearLayout parent) {
        super.onPopulateRightAreaItems(parent);
        // The menu layout is inflated straight into parent, so the action is then looked up inside
        // parent rather than in the returned view.
        getLayoutInflater().inflate(R.layout.menu_i_know, parent);
        final View action = parent.findViewById(R.id.action_i_know);
        action.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.action_i_know: {
                // Only the action_i_know id is handled, and clicks from any other view do nothing.
                finish();
            }
        }
    }

    @Override
    public String getScreenName() {
        // Assigned in onCreate, so this is null if asked for before onCreate runs.
        return mAnalyticsStr;
    }
}
