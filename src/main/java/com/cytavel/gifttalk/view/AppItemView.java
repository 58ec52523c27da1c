/*
 * Builds a row in code, without inflation: an icon, a weighted text column with name and
 * description, and a clickable label at the end. setContent binds one map of strings, keyed by
 * name, description, icon_url and download_url, and keeps the download URL in a field. A click on
 * the label reads that field and starts a VIEW intent for it. If the URL is empty the click does
 * nothing, and if no activity can handle the intent a toast is shown instead.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cydanix.foundation.adapter.MultiAdapter;
import com.cydanix.foundation.util.Platforms;
import com.squareup.picasso.Picasso;

import java.util.Map;

/**
 * One recommended app: its icon, name and description, and a download button that opens its
 * download address. Binds an entry of the apps list: the keys {@code name}, {@code description},
 * {@code icon_url} and {@code download_url}.
 */
public class AppItemView extends LinearLayout implements SpiceHub.Gateway, MultiAdapter.ContentBinder<Map<String, String>> {

    /**
     * The simple class name, usable as a log tag.
     */
    public static final String TAG = AppItemView.class.getSimpleName();

    private final ImageView mIconView;
    private final TextView mNameView;
    private final TextView mDescriptionView;
    private final TextView mDownloadView;
    /**
     * Stored only for the SpiceHub.Gateway contract; the code shown only stores and returns it.
     */
    private SpiceHub mSpiceHub;
    /**
     * Set on each setContent and read on click, so a reused row always opens its latest binding's
     * address.
     */
    private String mDownloadUrl;

    /**
     * This XML-style constructor is the only one, so the view must be built with attributes or
     * with null for attrs.
     */
    public AppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp converted to pixels, used for the row padding and the horizontal gaps.
        int padding = dp(10);
        setPadding(padding, padding, padding, padding);

        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mIconView, new LayoutParams(dp(48), dp(48)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        mNameView = new TextView(context);
        mNameView.setSingleLine();
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        texts.addView(mNameView);
        mDescriptionView = new TextView(context);
        mDescriptionView.setMaxLines(2);
        mDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(mDescriptionView);
        // Width 0 with weight 1 lets the text column take all space left between the 48 dp icon
        // and the label.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mDownloadView = new TextView(context);
        mDownloadView.setGravity(Gravity.CENTER);
        mDownloadView.setPadding(padding, dp(4), padding, dp(4));
        mDownloadView.setTextColor(getResources().getColor(R.color.accent));
        mDownloadView.setText("\u4e0b\u8f7d");
        mDownloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownloadUrl();
            }
        });
        addView(mDownloadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public SpiceHub getSpiceHub() {
        return mSpiceHub;
    }

    @Override
    public void setSpiceHub(SpiceHub spiceHub) {
        mSpiceHub = spiceHub;
    }

    @Override
    public void setContent(int position, Map<String, String> data) {
        mNameView.setText(data.get("name"));
        mDescriptionView.setText(data.get("description"));
        // Hidden for a null or empty description, so the name stays alone in the column instead of
        // sitting above a blank line.
        mDescriptionView.setVisibility(TextUtils.isEmpty(data.get("description")) ? GONE : VISIBLE);
        mDownloadUrl = data.get("download_url");
        String icon = data.get("icon_url");
        // Without an icon the drawable is cleared, so a recycled row does not keep the icon of a
        // previous binding.
        if (!TextUtils.isEmpty(icon)) {
            Picasso.with(getContext()).load(icon).into(mIconView);
        } else {
            mIconView.setImageDrawable(null);
        }
    }

    /**
     * Hides the label with GONE, so it takes no space and the text column widens.
     */
    public void hideDownloadButton() {
        mDownloadView.setVisibility(GONE);
    }

    private void openDownloadUrl() {
        // A null or empty address ignores the click.
        if (TextUtils.isEmpty(mDownloadUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl));
        // The intent is started only when Platforms.checkIntent accepts it; otherwise the error
        // toast appears.
        if (Platforms.checkIntent(getContext(), intent)) {
            getContext().startActivity(intent);
        } else {
            Toast.makeText(getContext(), R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 1.5, dp(10) is 15.5 and becomes 15, and dp(48)
        // is 72.5 and becomes 72; at density 2, dp(10) is 20.5 and becomes 20.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
