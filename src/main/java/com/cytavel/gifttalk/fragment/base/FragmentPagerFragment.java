/*
 * An abstract parent fragment that hosts a ViewPager, creates its adapter in onCreate and records
 * which child BaseFragment is currently active. Children call attachToActiveFragment and
 * detachFromActiveFragment through the BaseFragment workaround hooks. They also call the attach
 * and detach view hooks, which are empty here. The nested adapter keeps weak references to the
 * pages it creates and marks the primary page as visible, which is what starts those child hooks.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.R;
import com.cydanix.foundation.view.EnhancedViewPager;

import java.lang.ref.WeakReference;

public abstract class FragmentPagerFragment extends RetrofitBaseFragment {

	private FragmentPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private BaseFragment mActiveFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so the adapter already exists when child pages call contains() from
		// their own lifecycle.
		mPagerAdapter = createPagerAdapter();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The layout must contain R.id.fragment_pager as an EnhancedViewPager, or this cast
		// throws. The adapter is not attached to the pager here.
		setViewPager((EnhancedViewPager) view.findViewById(R.id.fragment_pager));
	}
	
	public ViewPager getViewPager() {
	    return mViewPager;
	}
	
	public void setViewPager(EnhancedViewPager viewPager) {
	    mViewPager = viewPager;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	public void setActiveFragment(BaseFragment fragment) {
		mActiveFragment = fragment;
	}
	
	public BaseFragment getActiveFragment() {
		return mActiveFragment;
	}
	
	/**
	 * Empty hooks that subclasses can override to react to a page's view.
	 */
	public void attachToFragment(BaseFragment fragment, View view) {
	}
	
	public void detachFromFragment(BaseFragment fragment) {
	}
	
	public void attachToActiveFragment(BaseFragment fragment) {
		setActiveFragment(fragment);
	}
	
	public void detachFromActiveFragment(BaseFragment fragment) {
		// Clears the active page whichever fragment detaches.
		setActiveFragment(null);
	}

	public FragmentPagerAdapter getPagerAdapter() {
		return mPagerAdapter;
	}
	
	protected abstract FragmentPagerAdapter createPagerAdapter();
	
	public static abstract class FragmentPagerAdapter extends FragmentStatePagerAdapter {

		public static final int NO_INDEX = -1;
		
        /**
         * Weak references let destroyed pages be collected; getFragmentAt then returns null for
         * that index.
         */
        private SparseArray<WeakReference<Fragment>> mFragments = new SparseArray<>();
		
		public FragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);

            Fragment fragment = (Fragment) object;
			if (fragment != null) {
                // Marking the primary page menu-visible triggers BaseFragment.setMenuVisibility
                // and from there the workaround resume.
                fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
		}

		@Override
		public Fragment getItem(int index) {
            Fragment fragment = createItem(index);
            // Each new instance for an index replaces the earlier record for it.
            mFragments.put(index, new WeakReference<>(fragment));
            return fragment;
		}
		
		public Fragment getFragmentAt(int index) {
			return mFragments.get(index) != null ? mFragments.get(index).get() : null; 
		}

        public boolean contains(Fragment fragment) {
            // Relies on the subclass's indexOf returning NO_INDEX (-1) for a fragment that is not
            // one of its pages.
            return indexOf(fragment) != NO_INDEX;
        }

        public abstract Fragment createItem(int index);

        public abstract int indexOf(Fragment fragment);

	}
}
