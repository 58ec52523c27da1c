/*
 * Builds each page in code as an icon above a name, sized from dip and sp values scaled by the
 * screen density. The tag is stored on the page so the click handler can report it with its list
 * index. Pages are added to and removed from the container directly, never reused; a null tag list
 * gives no pages.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.adapter.base.SpicePagerAdapter;
import com.cytavel.gifttalk.model.Tag;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The tags of a tag group as narrow pages, several side by side: each shows the tag's icon and
 * name; a click on one reports the {@link Tag}.
 */
public class TagAdapter extends SpicePagerAdapter implements View.OnClickListener {

    /**
     * Page width in dip; at density 2.0 a page is 160 pixels wide.
     */
    private static final int PAGE_WIDTH_DIP = 80;

    private final List<Tag> mTags;

    public TagAdapter(SpiceHub spiceHub, List<Tag> tags) {
        super(spiceHub);
        mTags = tags;
    }

    @Override
    public int getCount() {
        return mTags != null ? mTags.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // The position must lie inside a non-null list, which getCount ensures for positions the
        // pager asks for.
        Tag tag = mTags.get(position);

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes are converted with a truncating cast: at density 1.5, 8 dip gives 12 px and the 48
        // dip icon 72 px.
        page.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(icon, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        TextView name = new TextView(context);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setText(tag.getName());
        page.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Without an image URI the icon stays empty; a new page has no old image to clear.
        if (!TextUtils.isEmpty(tag.getImageUri())) {
            Picasso.with(context).load(tag.getImageUri()).into(icon);
        }
        page.setTag(tag);
        page.setOnClickListener(this);
        page.setLayoutParams(new ViewGroup.LayoutParams((int) (PAGE_WIDTH_DIP * density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The workaround runs only once the pager has a positive content width (measured width
        // minus both paddings), so pages built before the pager is measured skip it.
        if (getViewPager() != null && getViewPager().getMeasuredWidth()
                - getViewPager().getPaddingLeft() - getViewPager().getPaddingRight() > 0) {
            applyPageMarginWorkaround(position, page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // indexOf compares with the tag's equals, so with equal tags in the list the first
        // matching index is reported.
        fireItemClickEvent(v, v.getTag(), mTags.indexOf(v.getTag()));
    }
}
