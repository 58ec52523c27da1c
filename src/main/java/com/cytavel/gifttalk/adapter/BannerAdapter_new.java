/*
 * Shows a fixed list of banners in a ViewPager, one page per banner, with no network fetch.
 * instantiateItem inflates a page, tags it with its banner and loads the image through Picasso.
 * onClick passes that banner and its list index to the listener registered with
 * setOnPageClickListener.
 */
package com.cytavel.gifttalk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Banner;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerAdapter_new extends PagerAdapter implements View.OnClickListener {



  public BannerAdapter_new(List<Banner> mBanners) {
    // The given list is stored as is, so changes the caller makes to it reach the pager after
    // notifyDataSetChanged.
    this.mBanners = mBanners;
  }

  private List<Banner> mBanners;


  public List<Banner> getSource() {
    return mBanners;
  }

  @Override
  public int getCount() {
    // The count equals the list size, so the pager stops at the last banner instead of wrapping
    // around.
    return mBanners.size();
  }


  @Override
  public Object instantiateItem(final ViewGroup container, final int position) {
    final View view = LayoutInflater.from(container.getContext()).
        inflate(R.layout.pager_item_banner, container, false);
    final ImageView image = (ImageView) view.findViewById(R.id.banner_image);
    view.setOnClickListener(this);
    if (mBanners.size() > 0) {
      final Banner banner;
      // Because the count equals the size, the modulo leaves the position unchanged.
      banner = mBanners.get(position % mBanners.size());
      view.setTag(banner);
      Picasso.with(container.getContext()).load(banner.getImage_url()).into(image);
    }
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(final ViewGroup container, final int position, final Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(final View view, final Object object) {
    // Each page's key is the inflated view itself, so views are matched by identity.
    return view == object;
  }

  @Override
  public void onClick(final View view) {

    ((Banner) view.getTag()).getType();
    // A listener must be set before any page is clicked. It receives the adapter, the page view,
    // the banner's index found in the list, and the banner.
    mOnPageClickListener.onPageClicked(this, view, mBanners.indexOf(view.getTag()), view.getTag());

  }


  private BannerAdapter_new.OnPageClickListener mOnPageClickListener;

  public interface OnPageClickListener {

    void onPageClicked(PagerAdapter adapter, View v, int pos, Object info);

  }


  public void setOnPageClickListener(BannerAdapter_new.OnPageClickListener onPageClickListener) {
    mOnPageClickListener = onPageClickListener;
  }
}
