/*
 * Gives a ViewPager one fragment page per channel: page 0 is built as an ExquisiteFragment and
 * each later page as a ChannelItemFragment for that channel's id. Because getItemPosition reports
 * POSITION_NONE, the pager instantiates every page again after a data change. instantiateItem then
 * checks whether the fragment the base class reused still carries the channel now at that
 * position. If it does not, a fresh fragment is put in under the old tag.
 */
package com.cytavel.gifttalk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.fragment.ChannelItemFragment;
import com.cytavel.gifttalk.fragment.ExquisiteFragment;

import java.util.List;

public class SpecialViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, so the page count and titles follow the list's current contents.
	 */
	private List<Channel> channelDefault;
	/**
	 * Kept so that instantiateItem can open its own transaction on the same manager.
	 */
	private FragmentManager mFm;
	
	public SpecialViewPagerAdapter(FragmentManager fm,List<Channel> channelDefault) {
		super(fm);
		this.channelDefault = channelDefault;
		this.mFm = fm;
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are the channel names with surrounding whitespace trimmed.
		return channelDefault.get(position).getName().trim();
	}

	@Override
	public int getCount() {
		return channelDefault.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The fragment returned by super may belong to a different channel;
		// if so, replace it under the same tag.
		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);
		FragmentTransaction ft = mFm.beginTransaction();

		// Relies on each fragment having been created with a "channelId" argument.
		if (!fragment.getArguments().getString("channelId")
				.equals(channelDefault.get(position).getId())) {
			ft.remove(fragment);
			String tag = fragment.getTag();
			if (position == 0) {
				fragment = ExquisiteFragment.newInstance(channelDefault.get(position).getId());
			} else {
				fragment = ChannelItemFragment.newInstance(channelDefault.get(position)
						.getId());
			}
			// Reusing the old tag lets the base class find the new fragment for this position next
			// time.
			ft.add(container.getId(), fragment, tag);
		}

		ft.attach(fragment);
		// Commits even after the host has saved its state, so the change can be lost if that state
		// is later restored.
		ft.commitAllowingStateLoss();
		return fragment;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = ExquisiteFragment.newInstance(channelDefault.get(position).getId());
		} else {
			fragment = ChannelItemFragment.newInstance(channelDefault.get(position).getId());
		}
		return fragment;
	}
}
