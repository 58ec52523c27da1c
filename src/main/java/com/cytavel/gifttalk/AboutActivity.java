/*
 * About screen that shows the app name with its version, turns the support address into a mailto
 * link, and logs an analytics event whenever it is created. It reports a fixed screen name through
 * getScreenName.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.util.ExternalComponent;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getYaActionBar().setTitle(getString(R.string.page_title_about));
        TextView appVersion = (TextView) findViewById(R.id.activity_about_app_name);
        // No space is added, so the label reads as the app name, then "v", then the version string
        // from FeedbackActivity.
        appVersion.setText(getString(R.string.app_name) + "v" + FeedbackActivity.getAppVersion(this));
        ((TextView) findViewById(R.id.activity_about_address)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = ExternalComponent.createIntentWithAnyUri(AboutActivity.this.getApplicationContext(), Uri.parse("mailto:" + AboutActivity.this.getString(R.string.about_support_email)));
                // The helper can return null, for example when nothing handles mailto, and in that
                // case the tap does nothing.
                if (emailIntent != null) {
                    AboutActivity.this.startActivity(emailIntent);
                }
            }
        });
        // This runs on every onCreate, so recreating the activity, as on rotation, logs the event
        // again.
        AnalyticsManager.getInstance(this).putEvent("other", "other_about_cantact", AnalyticsManager.DEFAULT);
    }

    @Override
    public String getScreenName() {
        // Fixed identifier for this screen, independent of the page title.
        return "me_more_about";
    }
}
