package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.gifttalk.adapter.base.SpicePagerAdapter;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.squareup.picasso.Picasso;

/**
 * The images of a product, one per page. With more than one image the pages repeat many times
 * over, so that the pager, started in the middle, can be swiped round in either direction.
 */
public class ProductImageAdapter extends SpicePagerAdapter implements View.OnClickListener {

    /** How many times the images repeat; kept small enough for the pager's pixel offsets. */
    private static final int LOOPS = 200;

    private final String[] mImageUrls;

    public ProductImageAdapter(SpiceHub spiceHub, String[] imageUrls) {
        super(spiceHub);
        mImageUrls = imageUrls != null ? imageUrls : new String[0];
    }

    @Override
    public int getCount() {
        return mImageUrls.length > 1 ? mImageUrls.length * LOOPS : mImageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % mImageUrls.length;
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setTag(index);
        image.setOnClickListener(this);
        Picasso.with(container.getContext()).load(mImageUrls[index]).into(image);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        fireItemClickEvent(v, mImageUrls[index], index);
    }
}
