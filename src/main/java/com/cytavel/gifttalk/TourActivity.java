/*
 * Shows the first-launch tour as swipeable text pages, one per entry of the tour_pages string
 * array. The finish button leads to the main screen with the stored user channel when one is
 * saved, and otherwise to user type selection; either way the tour then closes.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The tour of the first launch: a few pages, then on to the user type selection, or to the main screen when a
 * user channel is stored already (as the splash goes on).
 */
public class TourActivity extends BaseActivity implements View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, TourActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);

        final String[] pages = getResources().getStringArray(R.array.tour_pages);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are rebuilt from the string array whenever needed, so a page leaving the
                // pager's window is simply removed.
                container.removeView((View) object);
            }
        });
        findViewById(R.id.action_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int channel = loadObjectFromStorage("UserChannel", int.class);
        // A stored channel of 0 counts as none, so the user still has to choose a type.
        if (channel != 0) {
            startActivity(new Intent(this, MainActivity.class).putExtra("UserChannel", channel));
        } else {
            startActivity(new Intent(this, UserTypeSelectActivity.class));
        }
        // Finishing keeps the tour out of the back stack once the user moves on.
        finish();
    }
}
