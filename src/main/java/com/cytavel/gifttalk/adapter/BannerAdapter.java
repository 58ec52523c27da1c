/*
 * Fills an endlessly scrolling ViewPager with the banners of one channel, fetched through the
 * RoboSpice manager under the cache key "banner:" plus the channel. requestRefresh first tries to
 * attach to a request already in flight. If there is none, onRequestNotFound starts a network
 * request and also reads the cache, and both report back to this adapter. Each non-null result
 * replaces the banner list and makes the pager rebuild every page. Pages wrap around the real
 * banners by position modulo their count, and clicks go out through fireItemClickEvent with the
 * banner and its index in the list.
 */
package com.cytavel.gifttalk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.SpicePagerAdapter;
import com.cytavel.gifttalk.model.Banner;
import com.cytavel.gifttalk.model.container.Banners;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.BannerListRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.squareup.picasso.Picasso;

public class BannerAdapter extends SpicePagerAdapter implements PendingRequestListener<Banners>, View.OnClickListener {

    private Banners mBanners = new Banners();

    private String mChannel;

    public BannerAdapter(final SpiceHub spiceHub, final String channel) {
        super(spiceHub);
        mChannel = channel;
        requestRefresh();
    }

    public BannerAdapter(final SpiceHub spiceHub) {
        // With a null channel the cache key becomes "banner:null" and the request is built with a
        // null channel.
        this(spiceHub, null);
    }

    public void requestRefresh() {
        // Called from the constructor, so a fetch starts as soon as the adapter is created.
        getSpiceHub().getJacksonSpiceManager().addListenerIfPending(Banners.class, "banner:" + mChannel, this);
    }

    public Banners getSource() {
        return mBanners;
    }

    @Override
    public int getCount() {
        // pretend to have a lot of pages, in order to provide infinite scrolling
        // no matter how many real page we have
        return Integer.MAX_VALUE;
    }

    @Override
    public void onRequestNotFound() {
        // The always-expired duration forces a network fetch, while the cache read below uses
        // always-returned so any stored list can show at once. Both report to onRequestSuccess, in
        // whichever order they finish.
        getSpiceHub().getJacksonSpiceManager().execute(new BannerListRequest(mChannel), "banner:" + mChannel, DurationInMillis.ALWAYS_EXPIRED, this);
        getSpiceHub().getJacksonSpiceManager().getFromCache(Banners.class, "banner:" + mChannel, DurationInMillis.ALWAYS_RETURNED, this);
    }

    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        // ignored.
    }

    @Override
    public void onRequestSuccess(final Banners banners) {
        // A null result, as from a cache read with nothing stored, keeps the current list.
        if (banners != null) {
            mBanners = banners;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page after
        // notifyDataSetChanged, so blank pages created before data arrived get their images.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_banner, container, false);
        final ImageView image = (ImageView) view.findViewById(R.id.banner_image);
        view.setOnClickListener(this);
        // Before any banners arrive, the page is inflated blank and carries no tag.
        if (mBanners.size() > 0) {
            final Banner banner;
            // Example: with 3 banners, position 7 shows banner 7 % 3 = 1, so the pages cycle 0, 1,
            // 2, 0, and so on.
            banner = mBanners.get(position % mBanners.size());
            view.setTag(banner);
            Picasso.with(container.getContext()).load(banner.getImageUri()).into(image);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(final View v) {
        // The index comes from looking up the tagged banner, so it is the real list position and
        // not the huge pager position.
        if (mBanners != null)
            fireItemClickEvent(v, v.getTag(), mBanners.indexOf(v.getTag()));
    }
}
