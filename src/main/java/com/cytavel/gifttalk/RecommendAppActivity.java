/*
 * Lists recommended apps fetched from the API and opens an app's download URL when its row is
 * tapped. When a feature flag is on, the request path also carries the channel name. The
 * response's data map holds an "android_apps" list of maps, each shown with the list_item_app
 * layout. Analytics events are recorded when the screen opens and when a download is tapped.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.util.Features;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.cydanix.foundation.adapter.MultiAdapter;
import com.cydanix.foundation.adapter.MultiListAdapter;
import com.cydanix.foundation.util.Platforms;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.octo.android.robospice.persistence.DurationInMillis;

public class RecommendAppActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_recommend);

        mListView = (ListView) findViewById(R.id.list_view);

        mListView.setOnItemClickListener(this);

        LinearLayout lineView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.line_view, null);
        // Passing false makes the header and footer lines not selectable; with dividers turned
        // off, only the line views themselves appear around the list.
        mListView.addHeaderView(lineView, null, false);
        mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.line_view, null), null, false);
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);

        setupAppRecommend();
        AnalyticsManager.getInstance(this).putEvent("other", "other_more_apps_view", AnalyticsManager.DEFAULT);
    }

    private void setupAppRecommend() {
        URI uri;
        // With the flag on, the path is apps/android/<channel>; otherwise it is apps/android.
        if (Features.isSpecialAppRecommendListEnabled(getApplicationContext())) {
            uri = Api.v1().path("apps", "android").path(Features.getChannelName(this)).buildURI();
        } else {
            uri = Api.v1().path("apps", "android").buildURI();
        }
        // ALWAYS_EXPIRED means the "recommend" key never serves a cached copy, so the list is
        // fetched on every open.
        getJacksonSpiceManager().execute(
            new SpringAndroidSpiceRequest<ApiResponse>(ApiResponse.class) {

                @Override
                public ApiResponse loadDataFromNetwork() throws Exception {
                    return getRestTemplate().getForObject(uri, ApiResponse.class);
                }
            },
            "recommend",
            DurationInMillis.ALWAYS_EXPIRED,
            new RequestListener<ApiResponse>() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Toast.makeText(RecommendAppActivity.this, getString(R.string.error_general_network_failure), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestSuccess(ApiResponse apiResponse) {
                    Map<String, Object> data = (Map<String, Object>) apiResponse.data;

                    // A response without data leaves the list empty and shows no message.
                    if (data != null) {
                        MultiListAdapter adapter = new MultiListAdapter<Map<String, String>>((List) data.get("android_apps")) {
                            {
                                // Rows are bound by element class, so each element must be a
                                // LinkedHashMap, which is what Jackson produces for an untyped
                                // JSON object.
                                associate(LinkedHashMap.class, new MultiAdapter.ResourceViewFactory<LinkedHashMap>(RecommendAppActivity.this, R.layout.list_item_app));
                            }

                            @Override
                            public void decorateView(View view) {
                                super.decorateView(view);

                                // Row views that implement SpiceHub.Gateway are handed the
                                // activity's SpiceHub.
                                if (view instanceof SpiceHub.Gateway) {
                                    ((SpiceHub.Gateway) view).setSpiceHub(getSpiceHub());
                                }
                            }
                        };

                        mListView.setAdapter(adapter);
                    }
                }
            });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter from adapterView is the ListView's header-aware wrapper, so position i,
        // which counts the header row, still maps to the right app.
        Map<String, String> app = (Map<String, String>) adapterView.getAdapter().getItem(i);

        String url = app.get("download_url");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // The link is only opened when Platforms.checkIntent passes; otherwise a toast is shown.
        if (Platforms.checkIntent(getApplicationContext(), intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
        }

        // Recorded on every tap, whether or not the link could be opened.
        AnalyticsManager.getInstance(this).putEvent("other", "other_more_apps_download", AnalyticsManager.DEFAULT);
    }

    @Override
    public String getScreenName() {
        return "me_more_ecommended_apps";
    }
}
